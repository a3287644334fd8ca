package com.lordefen.commonsdk.net

import com.lordefen.commonsdk.CommonLog
import com.lordefen.commonsdk.net.mbc.MBCRequest
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback

/**
 * Plain form posts without the cache. type is MBCBaseRequest's request type (0 base, 1 auth), so
 * headers and client are picked as for an MBCRequest.
 */
class AjaxRequestUtils private constructor() {

    companion object {
        private val instance = AjaxRequestUtils()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Blocks; the body text, or null when the request fails.
     */
    fun generatePost(url: String, type: Int, params: Map<String, Any>?): String? {
        return try {
            // A null body gives null too; an error status is not an IOException, so its body is
            // returned.
            newCall(url, type, params).execute().body()?.string()
        } catch (e: IOException) {
            CommonLog.e("请求失败", e.toString())
            null
        }
    }

    fun generatePostRequest(url: String, type: Int, params: Map<String, Any>?, callback: Callback) {
        // The callback runs on OkHttp's thread, not the main thread.
        newCall(url, type, params).enqueue(callback)
    }

    private fun newCall(url: String, type: Int, params: Map<String, Any>?): Call {
        val builder = MBCRequest().post().setUrl(url).setType(type)
        // Null params sends no form fields.
        params?.forEach { (key, value) -> builder.addParams(key, value) }
        val requestCall = builder.build()
        // buildCall must run before call is read; call!! throws if it set none.
        requestCall.buildCall()
        return requestCall.call!!
    }
}
