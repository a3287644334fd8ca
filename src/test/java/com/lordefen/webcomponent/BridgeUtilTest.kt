package com.lordefen.webcomponent

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.AssetManager
import android.webkit.WebView
import com.lordefen.webcomponent.receiver.ShortCutReceiver
import com.lordefen.webrouter.WebCommon
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BridgeUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun returnUrlParts() {
        // The function name is the text between the bridge object's dot and the call's
        // parentheses.
        assertEquals("_fetchQueue", BridgeUtil.parseFunctionName("javascript:WebViewJavascriptBridge._fetchQueue();"))
        // The data segment is returned as it stands, with JSON brackets and quotes untouched.
        assertEquals("[{\"a\":1}]", BridgeUtil.getDataFromReturnUrl("yy://return/_fetchQueue/[{\"a\":1}]"))
        assertEquals("data", BridgeUtil.getDataFromReturnUrl("yy://return/fn/data"))
        // With no data segment after the function name, the result is null rather than an empty
        // string.
        assertNull(BridgeUtil.getDataFromReturnUrl("yy://return/fn"))
        assertEquals("fn", BridgeUtil.getFunctionFromReturnUrl("yy://return/fn/data"))
    }

    @Test
    fun assetScriptsLoadWithoutCommentLines() {
        // A read is expected to return the packaged script as BRIDGE_CONTENT plus one trailing
        // newline. A missing asset gives null instead of throwing.
        assertEquals(BridgeUtil.BRIDGE_CONTENT + "\n", BridgeUtil.assetFile2Str(app, BridgeWebView.toLoadJs))
        assertNull(BridgeUtil.assetFile2Str(app, "missing.js"))
        val web = WebView(app)
        BridgeUtil.webViewLoadLocalJs(web, BridgeWebView.toLoadJs)
        // A local script is loaded as a javascript: URL of the same text the asset read returns.
        assertEquals("javascript:" + BridgeUtil.BRIDGE_CONTENT + "\n", shadowOf(web).lastLoadedUrl)
        BridgeUtil.webViewLoadJs(web, "https://pos-api.shop.example/a.js")
        // A remote script is not fetched here; a loader snippet that sets a new script element's
        // src to the URL is loaded instead.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("newscript.src=\"https://pos-api.shop.example/a.js\";"))
    }

    @Test
    fun trailingCommentEndsAtItsLine() {
        val zip = File.createTempFile("script", ".zip").apply { deleteOnExit() }
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("assets/t.js")); it.write("a() // one\nb()\n".toByteArray()) }
        // A temporary zip with an assets/ entry, added as an asset path, gives an AssetManager
        // holding one custom script. The wrapper context below hands that manager to
        // assetFile2Str.
        val assets = AssetManager().apply { addAssetPath(zip.path) }
        // A line that only ends in a // comment is kept whole, and the line after it is not
        // swallowed.
        assertEquals("a() // one\nb()\n", BridgeUtil.assetFile2Str(object : ContextWrapper(app) { override fun getAssets() = assets }, "t.js"))
    }

    @Implements(WebView::class)
    class CacheShadow : ShadowWebView() {
        @Implementation
        override fun clearCache(includeDiskFiles: Boolean) {
            diskCleared = includeDiskFiles
        }
        companion object { var diskCleared = false }
    }

    @Test
    @Config(shadows = [CacheShadow::class])
    fun clearCacheClearsDiskCache() {
        // This passes only if the cache is cleared with includeDiskFiles set to true.
        WebCommon.clearCache()
        assertTrue(CacheShadow.diskCleared)
    }

    @Test
    fun shortCutReceiverTakesItsBroadcast() {
        val intent = Intent(app, ShortCutReceiver::class.java)
        // The manifest must register exactly one receiver for this explicit intent; single() fails
        // on none or several.
        assertEquals(ShortCutReceiver::class.java.name, app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name)
        // This only checks that handling the bare intent does not throw.
        ShortCutReceiver().onReceive(app, intent)
    }
}
