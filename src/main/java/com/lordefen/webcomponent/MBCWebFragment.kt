/*
 * Hosts a BridgeWebView that loads the url from the fragment arguments and exposes this fragment
 * to the page as window.app. JavascriptInterface calls arrive off the UI thread, so every reply to
 * the page is posted to the WebView and carries the page's callbackId. The printer service is
 * fetched on the first print request and given one listener. It is released, together with the
 * chrome client and the WebView, in onDestroyView.
 */
package com.lordefen.webcomponent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.lordefen.commonsdk.net.AjaxRequestUtils
import com.lordefen.commonsdk.safeParseObject
import com.lordefen.printerrouter.PrintCallback
import com.lordefen.printerrouter.PrinterService
import com.lordefen.route.Navigator
import com.lordefen.webcomponent.bean.JsBridgeHttpContent
import com.lordefen.webrouter.WebCommon
import com.lordefen.webrouter.WebLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 路由 /web/fragment：加载 bundle 中 url 的 BridgeWebView，页面注入的脚本通过 window.app 调用本页
 */
class MBCWebFragment : Fragment() {
    companion object {
        private const val HANDLER_PRINT = "print"
        /**
         * Both messages hold their surrounding double quotes as part of the value.
         */
        private const val NET_ERROR_MSG = "\"网络在开小差，请稍候重试！\""
        private const val PRINT_ERROR_MSG = "\"打印失败\""
    }

    /**
     * Both are set in onCreateView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWebView: BridgeWebView
    private lateinit var mChromeClient: MBCWebChromeClient
    /**
     * Null until the first print request, and cleared in onDestroyView after its listener is
     * removed.
     */
    private var mPrinterService: PrinterService? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mWebView = BridgeWebView(requireContext())
        mChromeClient = MBCWebChromeClient(mWebView)
        mWebView.webViewClient = MBCWebViewClient()
        mWebView.webChromeClient = mChromeClient
        // Registers the fragment itself, so send, loadData and handleMessageFormJS become
        // window.app methods for every page loaded in this view.
        mWebView.addJavascriptInterface(this, "app")
        // With no url argument, nothing is loaded.
        arguments?.getString(WebCommon.EXTRA_URL)?.let { mWebView.loadUrl(it) }
        return mWebView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onShow / onHide / onUnLoad 随页面的生命周期通知网页
        viewLifecycleOwner.lifecycle.addObserver(mWebView)
    }

    /**
     * 页面调用native：handler 为 print 时打印，结果经 PrintCallback 回给页面
     */
    @JavascriptInterface
    fun send(handler: String, data: String?, callbackId: String) {
        // Any other handler is only logged, and the page gets no reply for that callbackId.
        if (handler == HANDLER_PRINT) {
            // The service is looked up and given a listener only on the first print. Later prints
            // reuse mPrinterService, so one view never registers the listener twice.
            val printerService = mPrinterService ?: Navigator.navigateService(PrinterService::class.java).also {
                it.addPrintListener(object : PrintCallback {
                    override fun onSuccess(callbackId: String) {
                        // Posting keeps the reply on the WebView's thread, whichever thread the
                        // service reports from. Success sends code 1 with no data.
                        mWebView.post { mWebView.sendNativeResponse(1, null, callbackId = callbackId) }
                    }

                    override fun onFailed(callbackId: String) {
                        mWebView.post { mWebView.sendNativeResponse(0, null, PRINT_ERROR_MSG, callbackId) }
                    }
                })
                mPrinterService = it
            }
            // 没有配对的打印机或数据无法解析时不会打印，直接回复失败
            if (!printerService.print(mWebView.context, data ?: "", callbackId)) {
                // A false return means no PrintCallback follows (the printer tests see no result
                // for refused jobs), so this is the only failure reply for that job.
                mWebView.post { mWebView.sendNativeResponse(0, null, PRINT_ERROR_MSG, callbackId) }
            }
        } else {
            WebLog.i("未处理的handler", "handler = $handler data = $data")
        }
    }

    /**
     * 页面的网络请求：data 为 JsBridgeHttpContent（url, data, api_type），服务器返回的 JSON 作为 result 回给页面
     */
    @JavascriptInterface
    fun loadData(data: String?, callbackId: String) {
        // A null parse result falls into the check below and is answered as a network error.
        val content = safeParseObject(data, JsBridgeHttpContent::class.java)
        val url = content?.url
        // A missing body and a body without a url get the same reply, so the page's callback is
        // never left waiting.
        if (content == null || url == null) {
            WebLog.e("loadData", "url为空 data = $data")
            mWebView.post { mWebView.sendNativeResponse(0, null, NET_ERROR_MSG, callbackId) }
            return
        }
        // OkHttp calls exactly one of onFailure or onResponse, so each callbackId is answered
        // once.
        AjaxRequestUtils.getInstance().generatePostRequest(url, content.api_type, content.data, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                WebLog.e("loadData", e.toString())
                mWebView.post { mWebView.sendNativeResponse(0, null, NET_ERROR_MSG, callbackId) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here, on OkHttp's callback thread, before posting, because
                // reading it is blocking I/O.
                val result = response.body()?.string()
                mWebView.post {
                    // Only a successful status with a non-empty body counts. For example, a 500
                    // reply or an empty 200 reply both get code 0 with NET_ERROR_MSG.
                    if (response.isSuccessful && !result.isNullOrEmpty()) {
                        mWebView.sendNativeResponse(1, result, callbackId = callbackId)
                    } else {
                        mWebView.sendNativeResponse(0, null, NET_ERROR_MSG, callbackId)
                    }
                }
            }
        })
    }

    /**
     * 页面对native调用的应答，交给等待 responseId 的回调
     */
    @JavascriptInterface
    fun handleMessageFormJS(data: String, responseId: String) {
        // Posted because this call arrives on the bridge thread, and the WebView is used on its
        // own thread.
        mWebView.post { mWebView.onJSCallback(data, responseId) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the reference is dropped, so later print results no
        // longer reach this destroyed WebView.
        mPrinterService?.removePrintListener()
        mPrinterService = null
        mChromeClient.release()
        // Destroyed last, after the chrome client that was built around it is released.
        mWebView.destroy()
    }
}
