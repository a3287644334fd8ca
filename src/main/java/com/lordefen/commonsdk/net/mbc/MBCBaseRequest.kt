/*
 * Turns builder settings into an OkHttp request: construction checks the url, adds the standard
 * headers chosen by requestType to both the header map and an OkHttp Request.Builder, then copies
 * the map onto that builder. Subclasses supply the body and a string form of their params.
 * generateRequest picks POST or GET from the body, and build wraps this request in an
 * MBCRequestCall. getHeaderString serializes the map after the standard headers are added, and
 * that is what the cache stores.
 */
package com.lordefen.commonsdk.net.mbc

import com.alibaba.fastjson.JSON
import com.lordefen.commonsdk.net.TokenManager

import okhttp3.Request
import okhttp3.RequestBody

abstract class MBCBaseRequest constructor(var url: String?,
                                          var tag: Any?,
                                          type: Int?,
                                          var priority: Int?,
                                          header: HashMap<String, Any>?,
                                          cacheAble: Boolean?,
                                          var mbcRequest: MBCRequest) {

    companion object {
        const val REQUEST_TYPE_BASE = 0
        const val REQUEST_TYPE_AUTH = 1
        const val REQUEST_TYPE_ACCESS = 2
    }

    // missing values fall back to an access request with an empty, cacheable header set
    var requestType: Int? = type ?: REQUEST_TYPE_ACCESS
    /**
     * Kept by reference, so a map handed in by the builder receives the standard headers too.
     */
    var header: HashMap<String, Any> = header ?: HashMap()
    var cacheAble: Boolean = cacheAble ?: true

    protected var builder = Request.Builder()
    abstract fun buildRequestBody(): RequestBody?
    abstract fun getParamsString(): String?

    init {
        // Property initializers run in declaration order with this block, so requestType, header
        // and builder must stay declared above it; subclass fields are not yet set here, so
        // initBuilder must not call the abstract methods.
        if (url == null) {
            throw IllegalArgumentException("url can not be null !!!")
        }
        initBuilder()
    }

    private fun initBuilder() {
        builder.url(url!!)
        // Example: a null type became 2, so appid and the access token are added; a value outside
        // 0 to 2 adds no standard header. A caller's entry with a standard name is overwritten in
        // the map by the put.
        when (requestType) {
            REQUEST_TYPE_BASE -> {
                header.put("appid", "YOUR_APP_ID")
                header.put("channel", "Android")

                builder.addHeader("appid", "YOUR_APP_ID")
                builder.addHeader("channel", "Android")
            }
            REQUEST_TYPE_ACCESS -> {
                header.put("appid", "YOUR_APP_ID")
                header.put("mbcore-access-token", TokenManager.accessToken)
                builder.addHeader("appid", "YOUR_APP_ID")
                builder.addHeader("mbcore-access-token", TokenManager.accessToken)
            }
            REQUEST_TYPE_AUTH -> {
                header.put("appid", "YOUR_APP_ID")
                header.put("mbcore-access-token", TokenManager.accessToken)
                header.put("mbcore-auth-token", TokenManager.authToken)
                builder.addHeader("appid", "YOUR_APP_ID")
                builder.addHeader("mbcore-access-token", TokenManager.accessToken)
                builder.addHeader("mbcore-auth-token", TokenManager.authToken)
            }
        }
        // Every map entry is set again, including the standard ones just put in. OkHttp
        // header replaces, so each name is sent once.
        header.keys.forEach {
            builder.header(it, header[it].toString())
        }
    }

    fun getHeaderString(): String? {
        return JSON.toJSONString(header)
    }


    fun generateRequest(): Request {
        val body = buildRequestBody()
        // A null body from a subclass means GET, as for a form request with no params.
        return if (body != null) builder.post(body).build() else builder.get().build()
    }

    fun build(): MBCRequestCall {
        return MBCRequestCall(this, mbcRequest)
    }
}
