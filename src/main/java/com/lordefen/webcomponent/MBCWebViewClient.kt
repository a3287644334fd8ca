/*
 * Handles WebView navigation and page events. A tel: link is caught and shown in a confirm dialog,
 * which places the call only once CALL_PHONE is granted. Every page start injects a JavaScript
 * bridge script, and load errors are logged. When a load finishes, a BridgeWebView receives onLoad
 * with the constructor params and then onShow. The dialog is created and shown on the WebView's
 * message queue and kept in alertDialog so the button listeners can dismiss it.
 */
package com.lordefen.webcomponent

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.lordefen.webrouter.R
import com.lordefen.webrouter.WebLog
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class MBCWebViewClient @JvmOverloads constructor(private val params: String? = null) : WebViewClient() {

    /**
     * Holds the latest tel: confirmation dialog. It is assigned only inside the posted runnable,
     * so the button listeners read it after the dialog is already showing.
     */
    private var alertDialog: AlertDialog? = null

    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        val path = request?.url?.toString()
        // Any URL starting with "tel:" opens a confirm dialog instead of being loaded by the WebView.
        if (path != null && path.startsWith("tel:")) {//电话拨打交互
            val builder = AlertDialog.Builder(webView?.context)
            // Drops the four-character scheme and any surrounding whitespace, so "tel: 123 "
            // becomes "123". That number is shown in the dialog and rebuilt into the call URI.
            val phoneContent = path.substring(4).trim { it <= ' ' }
            val view = LayoutInflater.from(webView?.context).inflate(R.layout.web_phone_dialog, null)
            val content = view.findViewById(R.id.phone_content) as TextView
            val cancel = view.findViewById(R.id.cancel) as TextView
            val ok = view.findViewById(R.id.ok) as TextView
            content.text = "你确定要拨打电话：$phoneContent 吗？"
            ok.setOnClickListener {
                val uri = Uri.parse("tel:$phoneContent")
                val call = Intent(Intent.ACTION_CALL, uri)
                if (webView?.context != null) {
                    // Without CALL_PHONE the call is not placed. An Activity context gets a
                    // runtime request with request code 1, and the dialog stays open so OK can be
                    // tapped again once permission is granted.
                    if (ActivityCompat.checkSelfPermission(webView.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (webView.context is Activity) {
                            val context = webView.context as Activity
                            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.CALL_PHONE), 1)
                        }
                        return@setOnClickListener
                    }
                    webView.context.startActivity(call)
                    if (alertDialog!!.isShowing) {
                        alertDialog!!.dismiss()
                    }
                }
            }
            cancel.setOnClickListener {
                if (alertDialog!!.isShowing) {
                    alertDialog!!.dismiss()
                }
            }
            builder.setView(view)
            webView?.post {
                alertDialog = builder.create()
                alertDialog!!.show()
            }
            // Returning true stops the WebView from loading the tel: URL itself.
            return true
        } else {
            return super.shouldOverrideUrlLoading(webView, request)
        }
    }


    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        WebLog.i("onPageStarted")

        // Defines window.WebViewJavascriptBridge only if it is absent. callHandler stores an
        // optional callback under a generated callbackId and forwards to window.app.loadData for
        // "loadData" or window.app.send otherwise. _handleMessageFromNative invokes the stored
        // callback by responseId, and a WebViewJavascriptBridgeReady event is dispatched.
        val js = "!function(){function a(a,b,d){c({handlerName:a,data:b},d)}function b(a,b){var c=JSON.stringify(a),b=b;window.app.handleMessageFormJS(c,b)}function c(a,b){if(b){var c=\"cb_\"+f+++\"_\"+(new Date).getTime();e[c]=b,a.callbackId=c}else a.callbackId=\"\";var d=a.handlerName,g=JSON.stringify(a.data),c=a.callbackId;\"loadData\"==d?window.app.loadData(g,c):window.app.send(d,g,c)}function d(a){try{var b=a}catch(a){console.error(\"_handleMessageFromNative回调出错\")}var c;if(!(c=e[b.responseId]))return void console.log(\"responseCallbacks not found\");c(b.responseData)}if(!window.WebViewJavascriptBridge){var e={},f=1,g=window.WebViewJavascriptBridge={callHandler:a,_handleMessageFromNative:d,sendResponse:b},h=document,i=h.createEvent(\"Events\");i.initEvent(\"WebViewJavascriptBridgeReady\"),i.bridge=g,h.dispatchEvent(i)}}();"

        // 注入JS交互桥
        webView?.evaluateJavascript(js, ValueCallback<String> { value ->
            WebLog.i("inject callback", value)
        })
    }

    /**
     * Both onReceivedError overloads only log the description before deferring to the base class.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        WebLog.e("onReceivedError", description)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        WebLog.e("onReceivedError", error?.description?.toString())
        super.onReceivedError(view, request, error)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Only a BridgeWebView gets the onLoad and onShow calls, in that order. A null params
        // value is sent as "{}".
        if (view is BridgeWebView) {
            WebLog.i("onPageFinish", System.currentTimeMillis().toString())
            view.callJS("onLoad", params ?: "{}")
            view.callJS("onShow", "{}")
            super.onPageFinished(view, url)
        } else {
            super.onPageFinished(view, url)

        }
    }

}
