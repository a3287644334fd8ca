package com.lordefen.webrouter.js

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.lordefen.commonsdk.getFromAssets
import com.lordefen.commonsdk.encrypt.aesDecrypt
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.webcomponent.BridgeWebView
import com.lordefen.webrouter.R
import com.lordefen.webrouter.WebAPI
import com.lordefen.webrouter.WebCommon
import com.lordefen.webrouter.WebLog
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

/**
 * Only the tel: dialog and its call action use context. The webView is the bridge whose settings,
 * queue and startup messages this client drives.
 */
internal class BridgeWebViewClient(private val webView: BridgeWebView, var context: Context?) : WebViewClient() {

    /**
     * Holds the dialog from the latest tel: link. Its button listeners read this field when
     * clicked, which is after it is assigned just before show().
     */
    private var alertDialog: AlertDialog? = null


    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 判断URL字符串是否需要使用WebView处理
        if (WebAPI.openWithWebView(url)) {
            // Headers are added only when an access token exists and isAppPage passes. Every other
            // http(s) URL is still loaded, just with an empty header map. Returning true stops the
            // default load, so the page is not loaded twice.
            val accessToken = TokenManager.accessToken
            val extraHeaders = HashMap<String, String>()
            if (!TextUtils.isEmpty(accessToken) && WebAPI.isAppPage(url)) {
                extraHeaders["mbcore-auth-token"] = TokenManager.authToken
                extraHeaders["mbcore-access-token"] = TokenManager.accessToken
                extraHeaders["appid"] = "YOUR_APP_ID"
            }
            view.loadUrl(url, extraHeaders)
            return true
        }
        // This code is reached only for schemes other than http and https.
        val webSettings = webView.settings
        webSettings.domStorageEnabled = true
        WebLog.i("加载的url",url)
        var tempUrl = url
        try {
            tempUrl = URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // URL 路由分发
        if (tempUrl.startsWith("yy://return/")) {
            webView.handlerReturnData(tempUrl)
            return true
        } else if (tempUrl.startsWith("yy://")) {
            webView.flushMessageQueue()
            return true
        } else if (tempUrl.startsWith("tel:")) {
            //拨打电话
            val dialog = AlertDialog.Builder(context)
            // Drops the four-character tel: prefix and trims, so "tel: 123" gives 123.
            val phone = tempUrl.substring(4).trim()
            val phoneView = LayoutInflater.from(context).inflate(R.layout.web_phone_dialog, null)
            val phoneTitle: TextView = phoneView.findViewById(R.id.phone_content)
            val cancel: TextView = phoneView.findViewById(R.id.cancel)
            val ok: TextView = phoneView.findViewById(R.id.ok)
            phoneTitle.text = "你确定要拨打电话：" + phone + " 吗？"
            ok.setOnClickListener {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                context?.let { c ->
                    if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                        (c as? Activity)?.let {
                            ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CALL_PHONE),
                                WebCommon.REQUEST_LOCATION)
                        }
                        return@let
                    }
                    c.startActivity(intent)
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
            dialog.setView(phoneView)
            alertDialog = dialog.create()
            alertDialog?.show()
            return true
        } else if (tempUrl.startsWith("cyh")) {
            Log.e("web", "tog = $tempUrl")
            return true
        }
        // Any other scheme falls through to the default handling, which receives the decoded URL.
        return super.shouldOverrideUrlLoading(view, tempUrl)
    }

    override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
        if (url?.startsWith("mbcore://resourceid/") == true) {
            WebLog.e("loadFile", "path = $url")
            // The text after the prefix is an encrypted file path that aesDecrypt turns into a
            // local path.
            val path = url.replace("mbcore://resourceid/", "")
            try {
                val filePath = aesDecrypt(path)
                val tempList = filePath?.split(".")
                // The suffix is the text after the last dot when the decrypted path has a dot. For
                // example, a/b.png is served as image/png, and a path with no dot falls back to
                // jpg.
                var suffix = if ((tempList?.size ?: 0) > 1) {
                    tempList?.last() ?: "png"
                } else {
                    "jpg"
                }
                WebLog.i("文件后缀名为",suffix)
                val filePathResponse = FileInputStream(File(filePath!!))
                return WebResourceResponse("image/$suffix", "UTF-8", filePathResponse)
            } catch (e: FileNotFoundException) {
                WebLog.i("获取图片流失败","path = $path")
            }
        }
        return super.shouldInterceptRequest(webView, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Start and finish reach the superclass only for http(s) URLs.
        if (WebAPI.openWithWebView(url)) {
            super.onPageStarted(view, url, favicon)
            Log.e("webC", "start = $url")
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (WebAPI.openWithWebView(url)) {
            super.onPageFinished(view, url)
            Log.e("webC", "onPageFinished = $url")
        }
        // This runs for every finished page, whatever its scheme. Messages queued before the page
        // was ready are dispatched in list order, then the list is nulled so each is sent only
        // once.
        if (webView.startupMessage != null) {
            for (m in webView.startupMessage!!) {
                webView.dispatchMessage(m)
            }

            webView.startupMessage = null
        }
    }


    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        WebLog.e("client", "onReceivedError $errorCode")
        when (errorCode) {
            // 域名解析失败、连接失败
            -2, -6 -> {
                // Loads about:blank first to leave the failed page. Every <href> token in the
                // asset text is then replaced with the trimmed failing URL.
                view.loadUrl("about:blank")
                val html = getFromAssets("no_net.html")
                val page = html?.replace("<href>", failingUrl.trim())
                view.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null)
            }
            // 连接超时
            -8 -> {
                view.loadUrl("about:blank")
                val html = getFromAssets("time_out.html")
                val page = html?.replace("<href>", failingUrl.trim())
                view.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null)
            }
            else -> {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        val error = errorResponse.statusCode
        WebLog.e("client", "onReceivedHttpError $error ")
        // Matching codes show the no-network page, even for -8, and never the timeout page. Any
        // other status, such as 404, goes to the superclass.
        when (error) {
            -8, -2 -> {
                view.loadUrl("about:blank")
                val html = getFromAssets("no_net.html")
                val page = html?.replace("<href>", request.url.toString().trim())
                view.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null)
            }
            else -> {
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }

    }
}
