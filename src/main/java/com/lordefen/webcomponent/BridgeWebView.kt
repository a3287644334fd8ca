package com.lordefen.webcomponent

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lordefen.webrouter.WebLog
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import java.util.HashMap

class BridgeWebView : WebView, LifecycleObserver {
    private val TAG = "BridgeWebView"

    var responseCallbacks: MutableMap<String, CallBackFunction> = HashMap()
    private var uniqueId: Long = 0L

    companion object {
        const val toLoadJs = "WebViewJavascriptBridge.js"
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; U; Android 2.3.6; zh-cn; GT-S5660 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        this.isVerticalScrollBarEnabled = false
        this.isHorizontalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings?.defaultTextEncodingName = "utf-8"

        settings?.javaScriptEnabled = true
        settings?.allowFileAccess = true

        settings?.javaScriptCanOpenWindowsAutomatically = true

        settings?.userAgentString =
            "Mozilla/5.0 (Linux; U; Android 2.3.6; zh-cn; GT-S5660 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1; MBCoreApplicationContainer"
        settings?.useWideViewPort = true

        settings?.loadWithOverviewMode = true

        settings?.displayZoomControls = false

        settings?.builtInZoomControls = true

        this.requestFocus()// 触摸焦点
        settings?.setSupportMultipleWindows(true)// 支持多窗口
        settings?.domStorageEnabled = true // 设置支持H5的localstorage
        settings?.setAppCacheEnabled(true)
        settings?.setAppCacheMaxSize(1024 * 1024 * 20.toLong())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun notifyOnShow() {
        WebLog.i("OnLifecycleEvent onResume", System.currentTimeMillis().toString())
        callJS("onShow", "")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun notifyOnHide() {
        WebLog.i("OnLifecycleEvent onStop", System.currentTimeMillis().toString())
        callJS("onHide")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun notifyOnUnLoad() {
        WebLog.i("OnLifecycleEvent onDestory", System.currentTimeMillis().toString())
        callJS("onUnLoad")
    }

    fun callJS(functionName: String, data: String? = null, callBack: CallBackFunction? = null) {
        var javascriptCommand: String
        if (data.isNullOrEmpty()) {
            javascriptCommand = String.format("%s()", functionName)
        } else {
            val callbackID = if (null != callBack) {
                val id = String.format("JAVA_CB_%s", "${++uniqueId}_${SystemClock.currentThreadTimeMillis()}")
                responseCallbacks[id] = callBack
                id
            } else {
                null
            }
            val dataString =
                if (callbackID != null) {
                    String.format("{\"data\":%s,\"callbackId\":\"%s\"}", data, callbackID)
                } else {
                    String.format("{\"data\":%s}", data)
                }
            javascriptCommand = String.format("%s(%s)", functionName, dataString)
        }
        WebLog.i("callJS", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun onJSCallback(params: String, responseId: String) {
        val function = responseCallbacks[responseId]
        function?.onCallBack(params)
    }

    fun sendResponse(data: String, callbackId: String) {
        val messageJSON = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", data, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", messageJSON)
        WebLog.i("sendResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun sendNativeResponse(code: Int, result: String?, msg: String? = "null", callbackId: String) {
        val messageJSON = String.format("{\"code\":%d,\"result\":%s,\"msg\":%s}", code, result, msg)
        val params = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", messageJSON, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", params)
        WebLog.i("sendNativeResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun sendNativeStringResponse(code: Int, result: String?, msg: String? = "null", callbackId: String) {
        val messageJSON = String.format("{\"code\":%d,\"result\":\"%s\",\"msg\":%s}", code, result, msg)
        val params = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", messageJSON, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", params)
        WebLog.i("sendNativeResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }
}
