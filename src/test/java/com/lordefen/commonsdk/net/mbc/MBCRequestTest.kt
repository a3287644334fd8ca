/*
 * Drives MBCRequest calls against an in-process HttpServer on a free loopback port. The server
 * logs each request as method, body and headers and answers with whatever reply holds. Calls to
 * the api URL are checked for fixed answer content. Results arrive on the main thread, so waitFor
 * polls while idling the main Looper, and strings adds a pause so cached and fresh answers both
 * land. The last tests check the local request cache directly.
 */
package com.lordefen.commonsdk.net.mbc

import android.os.Looper
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.commonsdk.net.bean.BaseResult
import com.lordefen.commonsdk.net.bean.NormalResult
import com.lordefen.commonsdk.net.cache.LocalRequestIMPL
import com.lordefen.commonsdk.net.cache.UserRequestIMPL
import com.lordefen.commonsdk.net.util.NetworkTool
import com.lordefen.commonsdk.preference.PreferenceManager
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The request library against a loopback server that records what it gets, and the stub API server. */
@RunWith(RobolectricTestRunner::class)
class MBCRequestTest {
    /**
     * Each request the server gets, as "METHOD body" paired with its headers, in arrival order.
     */
    private val hits = mutableListOf<Pair<String, Headers>>()
    private var reply = "r1"
    /**
     * Port 0 picks a free port; a new server starts with each test instance and stop() shuts it
     * down.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            hits += ex.requestMethod + " " + String(ex.requestBody.readBytes()) to ex.requestHeaders
            val b = reply.toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/x"
    private val api = "https://api.shop.example/api/user/"

    @After
    fun stop() = server.stop(0)

    /**
     * Checks cond every 20 ms for up to 5 seconds, idling the main Looper each round so posted
     * deliveries run. It returns even if cond never holds, which leaves the caller's assertion to
     * fail.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Subscribes with a string consumer; waits for the server's answer, then for the deliveries. */
    private fun strings(call: MBCRequestCall): List<String> {
        val got = mutableListOf<String>()
        val n = hits.size
        call.subscribeWithString { got += it }
        waitFor { hits.size > n }
        // The server is hit before the client delivers, so the pause and idle let both a cached
        // and a fresh answer reach got.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        return got
    }

    private fun json(content: String) = MBCRequest().postJSON().setUrl(url).setContent(content).build()

    @Test
    fun typePicksHeadersAndClient() {
        PreferenceManager.putString("access_token", "a1")
        TokenManager.updateAuthToken("u1")
        val calls = listOf(
            MBCRequest().post().setUrl(url).setType(MBCBaseRequest.REQUEST_TYPE_BASE).addParams("k", 1).build(),
            MBCRequest().postJSON().setUrl(url).setType(MBCBaseRequest.REQUEST_TYPE_AUTH).setContent("{\"k\":1}").build(),
            MBCRequest().post().setUrl(url).build())
        // the interceptors send the tokens current at send time
        PreferenceManager.putString("access_token", "a2")
        TokenManager.updateAuthToken("u2")
        // buildCall plus execute runs each call synchronously, so hits holds three entries in call
        // order.
        calls.forEach { it.buildCall(); it.call!!.execute().close() }
        val (base, auth, access) = hits
        // The BASE type form-encodes k=1 and sends appid and channel but no access token.
        assertEquals("POST k=1", base.first)
        assertEquals(listOf("YOUR_APP_ID"), base.second["appid"])
        assertEquals(listOf("Android"), base.second["channel"])
        assertNull(base.second["mbcore-access-token"])
        assertEquals("POST {\"k\":1}", auth.first)
        assertTrue(auth.second.getFirst("Content-Type").startsWith("application/json"))
        // The AUTH type sends both tokens, a2 and u2 rather than a1 and u1.
        assertEquals(listOf("a2"), auth.second["mbcore-access-token"])
        assertEquals(listOf("u2"), auth.second["mbcore-auth-token"])
        // post() with no params goes out as GET with an empty body; the default type sends appid
        // and the access token but no auth token.
        assertEquals("GET ", access.first)
        assertEquals(listOf("YOUR_APP_ID"), access.second["appid"])
        assertEquals(listOf("a2"), access.second["mbcore-access-token"])
        assertNull(access.second["mbcore-auth-token"])
    }

    @Test
    fun executeDeliversLoginOnMainThreadAndCachesIt() {
        val call = MBCRequest().post().setUrl(api + "LoginByPwd").setCacheAble(false)
            .addParams("phone", "13800000001").addParams("password", "pass1234").build()
        val got = mutableListOf<String>()
        var onMain = false
        call.execute().observable!!.subscribe { got += it; onMain = Looper.getMainLooper().isCurrentThread }
        waitFor { got.isNotEmpty() }
        assertTrue(got.single().contains("\"account\":\"Alice\""))
        assertTrue(onMain)
        // Even with setCacheAble(false) the answer is saved, so the local cache returns the same
        // string.
        assertEquals(got[0], LocalRequestIMPL().searchRequest(call)!!.response)
    }

    @Test
    fun subscribeParsesTheStubAnswer() {
        val got = mutableListOf<BaseResult>()
        MBCRequest().post().setUrl(api + "changePwd").setCacheAble(false).addParams("old_password", "x").build()
            .subscribe<NormalResult> { got += it }
        waitFor { got.isNotEmpty() }
        val result = got.single() as NormalResult
        assertEquals("0", result.code)
        assertTrue(result.result.msg!!.startsWith("Not logged in"))
    }

    @Test
    fun cacheableCallGivesCachedAnswerFirstOnHitOnly() {
        assertEquals(listOf("r1"), strings(json("{\"page\":12}")))
        reply = "r2"
        // Same content again: the cached r1 comes first, then the fresh r2.
        assertEquals(listOf("r1", "r2"), strings(json("{\"page\":12}")))
        // Different content misses the cache, so only the fresh answer arrives.
        assertEquals(listOf("r2"), strings(json("{\"page\":13}")))
        // a GET (no params) is cached and found too
        assertEquals(listOf("r2"), strings(MBCRequest().post().setUrl(url).build()))
        reply = "r3"
        // The cached r2 came from the previous call, and the fresh r3 follows it.
        assertEquals(listOf("r2", "r3"), strings(MBCRequest().post().setUrl(url).build()))
    }

    @Test
    fun codeTwoBodyIsNeitherCachedNorDelivered() {
        // A body containing "code : 2" is dropped: nothing is delivered and nothing is saved.
        reply = "code : 2"
        val call = json("{}")
        assertEquals(listOf<String>(), strings(call))
        assertNull(LocalRequestIMPL().searchRequest(call))
    }

    @Test
    fun failingRequestEndsInToast() {
        // With the server stopped the request fails, and the failure ends in a toast with the
        // library's network error text.
        server.stop(0)
        json("{}").subscribeWithString { }
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("网络在开小差，请稍候重试！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cacheSavesReplacesInsertsAndListsPerAccount() {
        val local = LocalRequestIMPL()
        val a = MBCRequest().post().setUrl(url).setPriority(3).addParams("k", "a").build().apply { response = "1" }
        val b = json("{\"k\":\"b\"}").apply { response = "1" }
        local.saveRequest(a)
        local.saveRequest(b)
        a.response = "2"
        // saveRequest on a stored request replaces its response, while insertRequest below keeps
        // the first one.
        local.saveRequest(a)
        b.response = "2"
        local.insertRequest(b)
        assertEquals("2", local.searchRequest(a)!!.response)
        assertEquals("1", local.searchRequest(b)!!.response)
        val rows = local.getRequests()
        assertEquals(setOf(a.fullUrl, b.fullUrl), rows.map { it.fullUrl }.toSet())
        // The priority set on the builder is stored with the row and read back through
        // client.priority.
        assertEquals(3, rows.first { it.fullUrl == a.fullUrl }.client.priority)
        // while someone is logging in, results go to that account's table
        PreferenceManager.putInt("is_logining", 1)
        val c = json("{\"k\":\"c\"}").apply { response = "3" }
        c.mbcRequest.saveLocalResult(c)
        // With the flag set, saveLocalResult writes to the table UserRequestIMPL opens for
        // NetworkTool.getMacAddress(), not to the local one.
        assertEquals("3", UserRequestIMPL(NetworkTool.getMacAddress()).searchRequest(c)!!.response)
        assertNull(local.searchRequest(c))
    }
}
