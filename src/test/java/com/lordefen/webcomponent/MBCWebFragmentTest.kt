/*
 * Drives MBCWebFragment inside the real HomeActivity. Setup logs a member in, routes to home, and
 * takes the console tab's BridgeWebView, its PageShadow and the "app" JavaScript interface out of
 * the fragment tree. Tests call the interface methods as page JavaScript would. They then read the
 * answers from the scripts PageShadow recorded, each one a _handleMessageFromNative call keyed by
 * the callback id. Lifecycle order, callbacks from the page to Java and full-screen video are
 * checked through the same recorded scripts and the shadow's chrome client.
 */
package com.lordefen.webcomponent

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import android.webkit.ValueCallback
import com.lordefen.loginrouter.MemberModel
import com.lordefen.route.Navigator
import com.lordefen.webrouter.js.CallBackFunction
import com.sollenex.homemodule.HomeActivity
import com.sollenex.homemodule.HomeAPI
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** The page: Robolectric's web view shadow, whose pages load successfully, keeping every script the app evaluates. */
@Implements(android.webkit.WebView::class)
class PageShadow : ShadowWebView() {
    /**
     * Scripts are kept in call order, and answers are found in this list by callback id.
     */
    val scripts = mutableListOf<String>()

    init {
        // Makes loads report success to the web view client, so the page-finished handling runs
        // during setup.
        performSuccessfulPageLoadClientCallbacks()
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Still delegates, so the base shadow keeps its own bookkeeping of evaluated scripts.
        super.evaluateJavascript(script, callback)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadow::class])
class MBCWebFragmentTest {
    private lateinit var home: ActivityController<HomeActivity>
    private lateinit var web: BridgeWebView
    private lateinit var page: PageShadow
    private lateinit var app: MBCWebFragment

    @Before
    fun startConsole() {
        // A member must be stored; without one, home starts login and finishes, as
        // HomeActivityTest checks.
        MemberModel.setMemberInfo("Alice", null)
        Navigator.navigateActivity("/home/main")
        // HomeActivity is built from the intent the router put on the application queue, so any
        // extras the route adds are present.
        home = Robolectric.buildActivity(HomeActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        // Tag "0" is the console tab, and its root view is the BridgeWebView.
        web = home.get().supportFragmentManager.findFragmentByTag("0")!!.requireView() as BridgeWebView
        // Shadow.extract yields a PageShadow because this class's Config installs it for WebView.
        page = Shadow.extract(web.view)
        // The fragment itself is registered on the page as the "app" interface, so tests call it
        // directly.
        app = page.getJavascriptInterface("app") as MBCWebFragment
    }

    @After
    fun tearDown() = Glide.tearDown()

    /** Idles the main looper until the page has got an answer for callbackId (OkHttp answers on its own threads). */
    private fun answer(callbackId: String): String {
        // There are 200 rounds of idling plus a 50 ms sleep, about 10 s, before the test fails
        // with every recorded script listed.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The id is matched with its quotes, so "cb_1" does not match "cb_10". The latest
            // matching script wins.
            page.scripts.lastOrNull { "\"$callbackId\"" in it }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no answer for $callbackId in ${page.scripts}")
    }

    /**
     * A failure answer carries code 0, a null result and the message as a JSON string.
     */
    private fun failure(msg: String, callbackId: String) = answerOf("0", "\"$msg\"", callbackId)

    /**
     * The msg argument goes into the JSON unchanged, so callers pass either null or an already
     * quoted string.
     */
    private fun answerOf(code: String, msg: String, callbackId: String) =
        "WebViewJavascriptBridge._handleMessageFromNative({\"responseData\":{\"code\":$code,\"result\":null,\"msg\":$msg},\"responseId\":\"$callbackId\"});"

    @Test
    fun pageGetsBridgeScriptAndLifecycle() {
        assertEquals(HomeAPI.CONTROL_URL, page.lastLoadedUrl)
        // The second script is the injected bridge; this fragment of it shows page calls being
        // dispatched to the interface's loadData or send.
        assertTrue(page.scripts[1].contains("window.app.loadData(g,c):window.app.send(d,g,c)"))
        // The bridge is replaced by a short token so the expected list below stays readable.
        page.scripts[1] = "bridge"
        // Setup produced the first four scripts. Each pause/stop pair must add one onHide,
        // start/resume one onShow, and destroy one onUnLoad, so each pair yields one script, not
        // two.
        home.pause().stop().start().resume().pause().stop().destroy()
        assertEquals(listOf("onShow()", "bridge", "onLoad({\"data\":{}})", "onShow({\"data\":{}})",
            "onHide()", "onShow()", "onHide()", "onUnLoad()"), page.scripts)
    }

    @Test
    fun loadDataAnswersWithServerJson() {
        // The API server accepts this login; its whole JSON answer is nested as the result of a
        // code-1 envelope.
        app.loadData("{\"url\":\"https://api.shop.example/api/user/LoginByPwd\",\"api_type\":0," +
            "\"data\":{\"phone\":\"13800000001\",\"password\":\"pass1234\"}}", "cb_1")
        val script = answer("cb_1")
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromNative({\"responseData\":" +
            "{\"code\":1,\"result\":{\"code\":1,\"result\":{\"auth_token\":"))
        // The account name comes from the server's answer for this phone number.
        assertTrue(script, script.contains("\"account\":\"Alice\""))
    }

    @Test
    fun loadDataFailuresAnswerNetError() {
        // A request without a url and one to an unknown path both end in the same failure message,
        // each answered under its own id.
        app.loadData("{\"data\":{}}", "cb_1")
        app.loadData("{\"url\":\"https://api.shop.example/api/none\"}", "cb_2")
        assertEquals(failure("网络在开小差，请稍候重试！", "cb_1"), answer("cb_1"))
        assertEquals(failure("网络在开小差，请稍候重试！", "cb_2"), answer("cb_2"))
    }

    @Test
    fun sendAnswersPrintOnlyAndFailsWithoutPrinter() {
        // Only print is answered. The check that cb_1 got nothing runs after cb_2's answer, so
        // earlier work had time to run.
        app.send("share", "{}", "cb_1")
        app.send("print", "{\"count\":1}", "cb_2")
        // No printer is set up in this test, so printing fails.
        assertEquals(failure("打印失败", "cb_2"), answer("cb_2"))
        assertTrue(page.scripts.none { "cb_1" in it })
    }

    @Test
    fun printOnBondedPrinterAnswersThroughPrintCallback() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The permission, a bonded device and the stored default address give the print path a
        // paired default printer. The same address is used in both places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:55")))
        BluetoothPrintManager.setDefaultBluetoothDeviceAddress(web.context, "00:11:22:33:44:55")
        app.send("print", "{\"count\":1,\"seatInfo\":\"A1\",\"date\":\"2024-05-01\",\"goods_list\":[{\"goods_name\":\"茶\"," +
            "\"unit\":\"杯\",\"pub_count\":1,\"pri_count\":0,\"deposit_count\":0,\"total_count\":1}]}", "cb_1")
        // Success is code 1 with a null result and a null message.
        assertEquals(answerOf("1", "null", "cb_1"), answer("cb_1"))
    }

    @Test
    fun pageAnswerReachesCallback() {
        var got: String? = null
        web.callJS("getInfo", "{}", object : CallBackFunction {
            override fun onCallBack(data: String?) { got = data }
        })
        // The outgoing call is the last script. Its callback id is generated, so it is read back
        // with the JAVA_CB_ pattern.
        val id = Regex("JAVA_CB_[0-9_]+").find(page.scripts.last())!!.value
        // The page answers through handleMessageFormJS. The callback runs only after the main
        // looper is idled.
        app.handleMessageFormJS("{\"ok\":1}", id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{\"ok\":1}", got)
    }

    @Test
    fun fullScreenVideoTakesTheWebViewsPlaceAndGivesItBack() {
        val parent = web.parent as ViewGroup
        val video = View(web.context)
        var hidden = 0
        // The lambda is the custom-view callback; it must run exactly once, when the view is
        // hidden.
        page.webChromeClient.onShowCustomView(video) { hidden++ }
        // While the video is shown, the web view is out of its parent and the video sits in that
        // same parent; hiding reverses this.
        assertEquals(-1 to parent, parent.indexOfChild(web) to video.parent)
        page.webChromeClient.onHideCustomView()
        assertEquals(-1 to parent, parent.indexOfChild(video) to web.parent)
        assertEquals(1, hidden)
    }
}
