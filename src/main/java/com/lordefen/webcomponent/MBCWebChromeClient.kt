/*
 * A chrome client that logs page console output and swaps the bridge web view for a full-screen
 * custom view, then back again. onShowCustomView and onHideCustomView share mCallback and
 * mCustomView, and release drops all three references.
 */
package com.lordefen.webcomponent

import android.view.View
import android.view.ViewGroup
import com.lordefen.webrouter.WebLog
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient

class MBCWebChromeClient(private var webView: BridgeWebView?) : WebChromeClient() {
    private var mCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var mCustomView: View? = null

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Every console message is logged at error level, with its source and line.
        WebLog.e(
            "Console",
            """
            ${consoleMessage?.message()}
            at ${consoleMessage?.sourceId()}
            lineNumber${consoleMessage?.lineNumber()}
        """.trimIndent()
        )
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        // When a custom view is already showing, this request is not displayed: the current
        // callback is told it was hidden and is cleared.
        if (mCallback != null) {
            mCallback?.onCustomViewHidden()
            mCallback = null
            return
        }
        // This needs webView to have a ViewGroup parent; a null webView or parent makes the cast
        // throw.
        val parent: ViewGroup = webView?.parent as ViewGroup
        parent.removeView(webView)
        parent.addView(view)
        mCustomView = view
        mCallback = callback
    }

    override fun onHideCustomView() {
        mCallback?.onCustomViewHidden()
        // If the custom view has no parent, nothing is removed and webView is not re-added.
        val parent: ViewGroup? = mCustomView?.parent as ViewGroup?
        parent?.removeView(mCustomView)
        parent?.addView(webView)
        mCallback = null
        mCustomView = null
    }

    fun release() {
        webView = null
        mCustomView = null
        mCallback = null
    }
}
