/*
 * A WebView subclass that sets up the X5 web settings once at construction and passes JSON text
 * between native code and page JavaScript. Native calls into the page go through callJS, the send
 * methods and dispatchMessage. Each one builds a JavaScript expression with String.format and runs
 * it with evaluateJavascript. Callbacks that wait for a page reply live in responseCallbacks under
 * an id, and onJSCallback, handlerReturnData and the flushMessageQueue handler each remove one.
 * Once registered with a lifecycle owner, it calls the page functions onShow, onHide and onUnLoad
 * on resume, stop and destroy.
 */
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
import com.lordefen.webrouter.js.BridgeWebViewClient
import com.lordefen.webrouter.js.CallBackFunction
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException

class BridgeWebView : WebView, LifecycleObserver {
    private val TAG = "BridgeWebView"

    /**
     * Pending native callbacks, keyed by callback id. callJS adds to it, and the reply paths below
     * take entries out again.
     */
    var responseCallbacks: MutableMap<String, CallBackFunction> = HashMap()
    /**
     * Counter for callback ids; callJS pre-increments it, so the first id carries 1.
     */
    private var uniqueId: Long = 0L
    // 页面加载完成前待发送的消息，onPageFinished 时发出后置空
    var startupMessage: MutableList<String>? = ArrayList()

    companion object {
        const val toLoadJs = "WebViewJavascriptBridge.js"
        private const val JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();"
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
        // Remote web debugging is turned on only when the app's manifest marks it debuggable.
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
        // 1024 * 1024 * 20 = 20,971,520 bytes; the Long operand makes the product a Long.
        settings?.setAppCacheMaxSize(1024 * 1024 * 20.toLong())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The bridge client is installed after all settings have been applied.
        webViewClient = BridgeWebViewClient(this, context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun notifyOnShow() {
        WebLog.i("OnLifecycleEvent onResume", System.currentTimeMillis().toString())
        // An empty string counts as no data in callJS, so this also runs plain "onShow()".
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

    /**
     * With data, it builds e.g. callJS("f", "{\"a\":1}", cb) ->
     * f({"data":{"a":1},"callbackId":"JAVA_CB_1_<ms>"}). data is inserted raw, so it must already
     * be a valid JSON or JS literal. Without data, callBack is ignored and never stored.
     */
    fun callJS(functionName: String, data: String? = null, callBack: CallBackFunction? = null) {
        var javascriptCommand: String
        if (data.isNullOrEmpty()) {
            javascriptCommand = String.format("%s()", functionName)
        } else {
            val callbackID = if (null != callBack) {
                // The id joins the running counter with the current thread's CPU time in
                // milliseconds.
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
        // The evaluation result is dropped; replies come back through onJSCallback or the
        // return-URL path instead.
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun onJSCallback(params: String, responseId: String) {
        // Removing before invoking means each callback fires at most once; an unknown id does
        // nothing.
        val function = responseCallbacks.remove(responseId)
        function?.onCallBack(params)
    }

    fun sendResponse(data: String, callbackId: String) {
        // data is placed unquoted as the responseData value, so it must be a JSON value.
        val messageJSON = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", data, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", messageJSON)
        WebLog.i("sendResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun sendNativeResponse(code: Int, result: String?, msg: String? = "null", callbackId: String) {
        // result and msg are inserted unquoted, so they must be JSON literals; a null result
        // formats as the text null, and the default msg "null" becomes JSON null.
        val messageJSON = String.format("{\"code\":%d,\"result\":%s,\"msg\":%s}", code, result, msg)
        val params = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", messageJSON, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", params)
        WebLog.i("sendNativeResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun sendNativeStringResponse(code: Int, result: String?, msg: String? = "null", callbackId: String) {
        // result is wrapped in quotes as-is, so it arrives as a JSON string; a null result becomes
        // the string "null".
        val messageJSON = String.format("{\"code\":%d,\"result\":\"%s\",\"msg\":%s}", code, result, msg)
        val params = String.format("{\"responseData\":%s,\"responseId\":\"%s\"}", messageJSON, callbackId)
        val javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromNative(%s);", params)
        WebLog.i("sendNativeResponse", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    fun dispatchMessage(m: String) {
        // m is substituted into the BridgeUtil.JS_HANDLE_MESSAGE format template.
        val javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE, m)
        WebLog.i("dispatchMessage", javascriptCommand)
        this.evaluateJavascript(javascriptCommand, null)
    }

    /**
     * yy://return/{function}/{data}：把数据交给等待该 function 的回调，回调只用一次
     */
    fun handlerReturnData(url: String) {
        val functionName = BridgeUtil.getFunctionFromReturnUrl(url)
        val function = responseCallbacks[functionName]
        val data = BridgeUtil.getDataFromReturnUrl(url)
        // Unlike onJSCallback, the entry is removed only after the callback has run, and a missing
        // key is silently ignored.
        if (function != null) {
            function.onCallBack(data)
            responseCallbacks.remove(functionName)
        }
    }

    /**
     * 页面有消息时（yy://）取回消息队列，队列经 yy://return/_fetchQueue/ 返回
     */
    fun flushMessageQueue() {
        // The javascript: URL runs the page's fetch; the queue comes back later as a return URL,
        // so the callback registered next is in place before it arrives.
        this.loadUrl(JS_FETCH_QUEUE)
        // The key is derived from the fetch command, so each call replaces the previous fetch
        // handler.
        responseCallbacks[BridgeUtil.parseFunctionName(JS_FETCH_QUEUE)] = object : CallBackFunction {
            override fun onCallBack(data: String?) {
                val list = try {
                    JSONArray(data)
                } catch (e: JSONException) {
                    WebLog.e("flushMessageQueue", data)
                    // Data that is not a JSON array is logged and the whole batch is dropped.
                    return
                }
                for (i in 0 until list.length()) {
                    // Entries that are not objects are skipped.
                    val m = list.optJSONObject(i) ?: continue
                    val responseId = m.optString("responseId")
                    // optString yields "" when responseId is absent, so only messages with an id
                    // resolve and remove a waiting callback; all others are only logged.
                    if (responseId.isNotEmpty()) {
                        responseCallbacks.remove(responseId)?.onCallBack(m.optString("responseData"))
                    } else {
                        WebLog.i("flushMessageQueue", m.toString())
                    }
                }
            }
        }
    }
}
