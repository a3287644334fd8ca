package com.lordefen.commonsdk

import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.Choreographer
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.Chronometer

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.regex.Pattern

fun enableStrictMode() {
    // Both policies turn on every check the builders offer but only log violations, so the app
    // keeps running; below API 9 nothing is set.
    if (hasGingerbread()) {
        val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
        val vmPolicyBuilder = StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
        StrictMode.setThreadPolicy(threadPolicyBuilder.build())
        StrictMode.setVmPolicy(vmPolicyBuilder.build())
    }
}

fun hasFroyo(): Boolean {
    // Can use static final constants like FROYO, declared in later versions
    // of the OS since they are inlined at compile time. This is guaranteed behavior.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
}

fun hasGingerbread(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
}

fun hasHoneycomb(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
}

fun hasHoneycombMR1(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
}

fun hasJellyBean(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
}

fun hasKitKat(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
}

fun getResolutionList(camera: Camera): List<Camera.Size> {
    val parameters = camera.parameters
    return parameters.supportedPreviewSizes
}

fun getDiskCacheDir(context: Context, uniqueName: String): String {
    // External cache is chosen when storage is mounted or built in, and a null externalCacheDir
    // still falls back to internal cache; e.g. uniqueName "thumbs" gives <cache path>/thumbs.
    var cachePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
            !Environment.isExternalStorageRemovable()) {
        (context.externalCacheDir ?: context.cacheDir).path
    } else {
        context.cacheDir.path
    }
    return cachePath + File.separator + uniqueName
}

/**
 * 同步Cookie
 */
fun synCookies(context: Context, url: String) {
    // The sync manager is created before CookieManager is used so that sync() at the end has an
    // instance; session cookies are cleared before the new value is set for url.
    CookieSyncManager.createInstance(context)
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieManager.removeSessionCookie()
    cookieManager.setCookie(url, "456")
    CookieSyncManager.getInstance().sync()
}

/**
 * 判断SD卡是否存在
 */
fun isSdcardExist(): Boolean {
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

fun getChronometerSeconds(cmt: Chronometer): String {
    var myRecord = "0"
    val ct = cmt.text.toString()
    // Length 7 is read as H:MM:SS, e.g. "1:02:03" gives 3723; length 5 as MM:SS, e.g. "02:03"
    // gives 123; any other length leaves "0".
    if (ct.length == 7) {
        val numbers = ct.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        myRecord = (Integer.parseInt(numbers[0]) * 3600 + Integer.parseInt(numbers[1]) * 60 + Integer.parseInt(numbers[2])).toString()

    } else if (ct.length == 5) {
        val numbers = ct.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        myRecord = (Integer.parseInt(numbers[0]) * 60 + Integer.parseInt(numbers[1])).toString()

    }
    return myRecord
}

fun getFromAssets(fileName: String): String? {
    try {
        val res = CommonApplication.getContext().resources
        val `in` = res.assets.open(fileName)
        val inputReader = InputStreamReader(`in`)
        val bufReader = BufferedReader(inputReader)
        val Result = StringBuilder()
        while (true) {
            // Lines are appended without their line breaks, so multi-line assets come back joined;
            // any exception, such as a missing asset, makes the function return null.
            val line = bufReader.readLine() ?: break
            Result.append(line)
        }
        bufReader.close()
        return Result.toString()
    } catch (e: Exception) {
        return null
    }

}

// Text without \u escapes yields an empty string.
fun setUnicode(source: String): String {
    if (TextUtils.isEmpty(source))
        return ""

    if (!source.contains("\\u")) {
        return ""
    }
    val sb = StringBuffer()
    // 一个汉字的unicode是4位16进制数字，所以用 {4}
    val p = Pattern.compile("\\\\u([0-9A-Fa-f]{4})")
    val m = p.matcher(source)
    while (m.find()) {
        try {
            val group = m
                    .group(1)
            val codePoint = Integer.parseInt(group, 16)
            m.appendReplacement(sb, "")
            sb.appendCodePoint(codePoint)
        } catch (nfe: NumberFormatException) {
        }
    }
    m.appendTail(sb)
    return sb.toString()
}

/**
 * Frame count and window start are shared by every callback chain printFPS starts; a start of 0
 * means the next frame opens a new window.
 */
private var mFrameCount: Int = 0
private var mStartFrameTime: Long = 0
private val MAX_INTERVAL: Long = 1000
private val MONITOR_INTERVAL: Long = 160
/**
 * 160 ms in nanoseconds, the minimum window length before a rate is logged.
 */
private val MONITOR_INTERVAL_NANOS = MONITOR_INTERVAL * 1000L * 1000L
public fun printFPS(frameTimeNanos: Long) {
    // The callback reposts itself at the end of each frame, so one call keeps measuring for as
    // long as the Choreographer runs; its frameTimeNanos parameter shadows the outer one.
    Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (mStartFrameTime == 0L) {
                mStartFrameTime = frameTimeNanos
            }
            var interval = frameTimeNanos - mStartFrameTime
            if (interval > MONITOR_INTERVAL_NANOS) {
                // This equals count × 10^9 / interval, e.g. 9 frames over 170,000,000 ns log about
                // 52.9; the frame that closes a window is not counted.
                val fps = mFrameCount * 1000L * 1000L / interval.toDouble() * 1000L
                Log.e("当前fps为",": "+fps)
                mFrameCount = 0
                mStartFrameTime = 0
            } else {
                ++mFrameCount
            }
            Choreographer.getInstance().postFrameCallback(this)
        }
    });
}
