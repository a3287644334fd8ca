/*
 * Rescales screen density so layouts match a 375dp-wide design, and tints the status bar while
 * choosing the contrast of its icons. The first applyDensity call stores the system density and
 * scaled density in shared fields and registers one font-change callback. Every call then
 * overwrites density, scaledDensity and densityDpi in both the application and activity display
 * metrics. getScalePixelSize uses the stored density to turn pixels resolved under the new density
 * back into system pixels, and returns its input unchanged until applyDensity has run.
 * setStatusBarColor tints the bar, then relies on setStatusBarTextColor and isLightColor to pick
 * the icon contrast.
 */
package com.lordefen.commonsdk.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window

import androidx.core.graphics.ColorUtils

import com.readystatesoftware.systembartint.SystemBarTintManager

object UIUtil {
    //以宽375dp、高667dp为设计稿基准
    private const val STANDER_HORIZONTAL_DP = 375f
    private const val STANDER_VERTICAL_DP = 667f
    /**
     * System density captured on the first applyDensity; it stays null until then, and
     * getScalePixelSize treats null as no override.
     */
    private var mNoncompatDensity: Float? = null
    /**
     * System scaled (font) density, refreshed by the configuration callback when it fires.
     */
    private var mNoncompatScaleDensity: Float? = null

    fun applyDensity(activity: Activity, application: Application) {
        val displayMetrics = application.resources.displayMetrics
        //用以保存最初的Density 和 ScaledDensity
        if (mNoncompatDensity == null) {
            mNoncompatDensity = displayMetrics.density
            mNoncompatScaleDensity = displayMetrics.scaledDensity
            //只注册一次
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onLowMemory() {}

                //当用户改变系统字体时重新赋值
                override fun onConfigurationChanged(newConfig: Configuration) {
                    // Re-reads the scaled density so the next applyDensity derives
                    // targetScaleDensity from it.
                    if (newConfig.fontScale > 0) {
                        mNoncompatScaleDensity = application.resources.displayMetrics.scaledDensity
                    }
                }
            })
        }
        // Divides the shorter side by 375 in either orientation: 1080x1920 and 1920x1080 both give
        // 1080/375 = 2.88.
        val targetDensity =
            if (displayMetrics.widthPixels < displayMetrics.heightPixels)
                displayMetrics.widthPixels / STANDER_HORIZONTAL_DP
            else
                displayMetrics.heightPixels / STANDER_HORIZONTAL_DP
        //保持字体大小比例不变
        val targetScaleDensity = targetDensity * (mNoncompatScaleDensity!! / mNoncompatDensity!!)
        //densityDpi以160为1倍基准
        val targetDensityDpi : Int = (160 * targetDensity).toInt()
        val metrics = activity.resources.displayMetrics
        Log.e("UIUtil","targetDensity $targetDensity ")
        Log.e("UIUtil","activity $activity")
        // Continuing the example: with system density 3 and scaled density 3.3 the font ratio is
        // 1.1, giving scaledDensity 3.168, and densityDpi is 460.8 truncated to 460.
        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaleDensity
        displayMetrics.densityDpi = targetDensityDpi
        metrics.density = targetDensity
        metrics.scaledDensity = targetScaleDensity
        metrics.densityDpi=targetDensityDpi
        Log.e("UIUtil","after modify ${System.identityHashCode(activity.resources)} ${activity.resources.displayMetrics.density}")

    }

    /**
     * The dimen is resolved under the possibly overridden density, then converted back to system
     * pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val pixel = context.resources.getDimensionPixelSize(resourceId)
        return getScalePixelSize(context, pixel).toInt()
    }

    fun getScalePixelSize(context: Context, pixel: Int): Float {
        if (mNoncompatDensity == null) {
            Log.e("UIUtil", "未获取到屏幕像素信息")
            // Without a stored system density the pixel value is kept as it is.
            return pixel.toFloat()
        }
        Log.e("UIUtil",
            context.resources.displayMetrics.density.toString() + " " + mNoncompatDensity
        )
        // Computes pixel / current density * stored density: 69px at current 2.88 with stored 3
        // gives 71.875, which getStatusBarHeight truncates to 71.
        return 1f * pixel / context.resources.displayMetrics.density * mNoncompatDensity!!
    }

    /**
     * Uses the current density, so after applyDensity the result follows the design density rather
     * than the system one.
     */
    fun getPixelSizeFromDp(context: Context, dp: Int): Float {
        return context.resources.displayMetrics.density * dp
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        // color is a color resource id, passed both to the tint manager and to getColor.
        val tintManager = SystemBarTintManager(activity)
        // 打开状态栏的着色功能
        tintManager.isStatusBarTintEnabled = true// 开启状态栏着色功能
        tintManager.setStatusBarTintResource(color)
        // 设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor and the light status bar flag need API 23, so older devices keep
            // their default icon colors.
            setStatusBarTextColor(activity, activity.getColor(color))
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    fun setStatusBarTextColor(activity: Activity, statusBarColor: Int) {
        val window: Window = activity.getWindow()
        val decorView: View = window.getDecorView()
        // Sets or clears only the light status bar flag, keeping the other system UI flags.
        decorView.setSystemUiVisibility(
            if (isLightColor(statusBarColor)) decorView.getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        )
    }

    /**
     * Luminance runs from 0 to 1: white gives 1 and selects dark icons, while black gives 0 and
     * clears the flag.
     */
    private fun isLightColor(color: Int): Boolean {
        // 亮度大于等于50%为亮色
        return ColorUtils.calculateLuminance(color) >= 0.5
    }
}
