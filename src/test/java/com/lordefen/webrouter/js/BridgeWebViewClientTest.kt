package com.lordefen.webrouter.js

import android.Manifest
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.webcomponent.BridgeWebView
import com.lordefen.webcomponent.view.PrivacyStatementActivity
import com.lordefen.webrouter.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** BridgeWebView's own client, called as the system web view calls it. */
@RunWith(RobolectricTestRunner::class)
class BridgeWebViewClientTest {
    private val activity = Robolectric.buildActivity(PrivacyStatementActivity::class.java).setup().get()
    private val bridge = activity.findViewById<BridgeWebView>(R.id.webView)
    /**
     * bridge.view is the underlying WebView that the client is attached to and that the shadow
     * records loads on.
     */
    private val web = bridge.view as WebView
    private val client: WebViewClient = shadowOf(web).webViewClient

    @Test
    fun telLinkAsksBeforeCalling() {
        // Returning true means the client handled the link itself and the web view does not load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("你确定要拨打电话：10086 吗？", dialog.findViewById<TextView>(R.id.phone_content).text)
        // The first tap, without CALL_PHONE granted, only requests the permission and leaves the
        // dialog open.
        dialog.findViewById<TextView>(R.id.ok).performClick()
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(dialog.isShowing)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        // Once the permission is granted, the same tap places an ACTION_CALL with the link's
        // number and dismisses the dialog.
        dialog.findViewById<TextView>(R.id.ok).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:10086", call.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failedLoadShowsErrorPageWithFailingUrl() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failing URL's trailing space must be trimmed
        // before it appears in the retry link.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://shop-api.example/console ")
        // The error page is loaded with loadDataWithBaseURL, so its HTML is read back from that
        // record.
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("网络不可用") && page.contains("href=\"https://shop-api.example/console\""))
        // -8 is WebViewClient.ERROR_TIMEOUT, which selects a different message on the same error
        // page.
        client.onReceivedError(web, -8, "timeout", "https://shop-api.example/slow")
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("连接超时"))
    }

    @Test
    fun returnUrlReachesWaitingCallback() {
        val got = mutableListOf<String?>()
        val record = object : CallBackFunction {
            override fun onCallBack(data: String?) { got.add(data) }
        }
        // Registered by hand as a call waiting on the function name fn.
        bridge.responseCallbacks["fn"] = record
        // The data segment is URL-decoded before the callback gets it, and the entry is removed
        // after one answer.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/fn/%7B%22a%22%3A1%7D"))
        assertEquals(listOf<String?>("{\"a\":1}"), got)
        assertFalse(bridge.responseCallbacks.containsKey("fn"))
        bridge.responseCallbacks["fn"] = record
        // A lone % that is not a valid escape is passed on unchanged instead of failing the
        // decode.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/fn/50%"))
        assertEquals("50%", got.last())
        // a page message (yy://) fetches the queue, whose answer reaches the callback waiting for its id
        bridge.responseCallbacks["JAVA_CB_1"] = record
        // The client returns true and answers by loading the _fetchQueue call, seen as the last
        // loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"))
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/[{\"responseId\":\"JAVA_CB_1\",\"responseData\":\"ok\"}]")
        assertEquals("ok", got.last())
        // The answered id has been removed, leaving no callbacks waiting.
        assertTrue(bridge.responseCallbacks.isEmpty())
    }

    @Test
    fun webLinkLoadsWithTokenHeaders() {
        // Tokens are read from preferences when the link is followed, so they are stored first.
        PreferenceManager.putString("access_token", "acc")
        PreferenceManager.putString("auth_token", "auth")
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pos-api.shop.example/page"))
        assertEquals("https://pos-api.shop.example/page", shadowOf(web).lastLoadedUrl)
        // The auth and access tokens go in separate headers under these names.
        assertEquals("auth", shadowOf(web).lastAdditionalHttpHeaders["mbcore-auth-token"])
        assertEquals("acc", shadowOf(web).lastAdditionalHttpHeaders["mbcore-access-token"])
        // other hosts and plain http get the link without the tokens
        for (url in listOf("https://news.example/a", "http://pos-api.shop.example/page")) {
            assertTrue(client.shouldOverrideUrlLoading(web, url))
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            // The header map is wholly empty, not just missing the two token keys.
            assertTrue(shadowOf(web).lastAdditionalHttpHeaders.isEmpty())
        }
    }
}
