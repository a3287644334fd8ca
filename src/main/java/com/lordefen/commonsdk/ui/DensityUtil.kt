/*
 * Top-level helpers that convert dp to pixels and read status bar, navigation bar and screen sizes
 * from framework resources, the window manager and the decor view. The dp conversions multiply by
 * the display density of the given context, or of the application context held by
 * CommonApplication. They read that density at call time, so changes to those display metrics are
 * picked up. The navigation bar height comes from the framework dimen navigation_bar_height.
 * getNavigationBarHeight gates it with hasNavigationBar, while isNavigationBarExist compares it
 * against live window insets and reports the result through an OnNavigationStateListener.
 */
package com.lordefen.commonsdk.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import com.lordefen.commonsdk.CommonApplication

/**
 * Multiplies dp by the density of the application context's display metrics; for example, 10dp at
 * density 3 gives 30f.
 */
fun dp2px(dp: Float): Float {
    val resources = CommonApplication.context.resources
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, resources.displayMetrics
    )
}

/**
 * Truncates rather than rounds: 3dp at density 1.5 is 4.5f and returns 4.
 */
fun dp2px(dp: Int): Int {
    return dp2px(dp.toFloat()).toInt()
}

/**
 * Same conversion, but it uses the metrics of the supplied context instead of the application
 * context.
 */
fun dp2px(dp: Float, context: Context): Float {
    val resources = context.resources
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, resources.displayMetrics
    )
}

fun dp2px(dp: Int, context: Context): Int {
    return dp2px(dp.toFloat(), context).toInt()
}

/**
 * 获取状态栏高度
 *
 * @param context
 * @return
 */
fun getStatusBarHeight(context: Context): Int {
    // Looks up the framework dimen by name; the pixel size follows the context's current density.
    val resourceId: Int = context.getResources()
        .getIdentifier("status_bar_height", "dimen", "android")
    return context.getResources().getDimensionPixelSize(resourceId)
}

/**
 * 检查是否存在虚拟按键栏
 *
 * @param context
 * @return
 */
fun hasNavigationBar(context: Context): Boolean {
    var hasNavigationBar = false
    val rs: Resources = context.getResources()
    // A non-positive id means the framework has no such boolean, so the default false stands.
    val id: Int = rs.getIdentifier("config_showNavigationBar", "bool", "android")
    if (id > 0) {
        hasNavigationBar = rs.getBoolean(id)
    }
    try {
        // SystemProperties is reached by reflection. When the property is "1" no bar is reported
        // and when it is "0" a bar is reported, overriding the resource value.
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val m = systemPropertiesClass.getMethod("get", String::class.java)
        val navBarOverride =
            m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
        hasNavigationBar = when (navBarOverride) {
            "1" -> false
            "0" -> true
            else -> hasNavigationBar
        }
    } catch (e: Exception) {
        // A reflection failure keeps the resource value read above.
    }
    return hasNavigationBar
}

//获取虚拟按键的高度
fun getNavigationBarHeight(context: Context): Int {
    var result = 0
    // Returns 0 both when no bar is expected and when the dimen is missing.
    if (hasNavigationBar(context)) {
        val rs: Resources = context.getResources()
        val id: Int = rs.getIdentifier("navigation_bar_height", "dimen", "android")
        if (id > 0) {
            result = rs.getDimensionPixelSize(id)
        }
    }
    return result
}

/**
 * 获取屏幕宽度
 *
 * @param context
 * @return
 */
fun getScreenWidth(context: Context): Int {
    val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.getDefaultDisplay().getMetrics(outMetrics)
    return outMetrics.widthPixels
}

/**
 * 判断是否有导航栏方法二
 *
 * @param activity
 * @return
 */
fun isNavigationBarExist(
    activity: Activity?,
    onNavigationStateListener: OnNavigationStateListener?
) {
    if (activity == null) {
        return
    }
    // Read once from resources whether or not the bar is actually shown; every insets callback
    // compares against this value.
    val navigationBarHeight: Int = getNavigationHeight(activity)
    // Below API 20 nothing is installed and the listener is never called.
    if (Build.VERSION.SDK_INT >= 20) {
        val view: View = activity.getWindow().getDecorView()
        // Setting this listener replaces any insets listener already on the decor view.
        view.setOnApplyWindowInsetsListener { v, insets ->
            var isBarShow = false
            var systemWindowInsetBottom = 0
            if (insets != null) {
                systemWindowInsetBottom = insets.getSystemWindowInsetBottom()
                // With a 126px bar height, an inset of 126 reports (true, 126) and an inset of 0
                // reports (false, 0).
                isBarShow = systemWindowInsetBottom == navigationBarHeight
            }
            // A bottom inset larger than the bar height, for example 800, is not reported at all.
            if (onNavigationStateListener != null && systemWindowInsetBottom <= navigationBarHeight) {
                onNavigationStateListener.onNavigationState(isBarShow, systemWindowInsetBottom)
            }
            // Hands the insets on to the view's default handling so layout still receives them.
            v.onApplyWindowInsets(insets)
        }
    }
}

/**
 * Unlike getNavigationBarHeight, returns the dimen without checking hasNavigationBar; it gives 0
 * for a null context or a missing resource.
 */
fun getNavigationHeight(activity: Context?): Int {
    return if (activity == null) {
        0
    } else {
        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0

    }
}

/**
 * 获取屏幕高度
 *
 * @param context
 * @return
 */
fun getScreenHeight(context: Context): Int {
    val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.getDefaultDisplay().getMetrics(outMetrics)
    return outMetrics.heightPixels
}
