/*
 * Sends params as a form body, or no body when params are null or empty, which makes the base
 * class issue a GET.
 */
package com.lordefen.commonsdk.net.mbc

import com.alibaba.fastjson.JSON

import okhttp3.FormBody
import okhttp3.RequestBody

class MBCFormRequest(url: String?,
                     tag: Any?,
                     type: Int?,
                     priority: Int?,
                     header: HashMap<String, Any>?,
                     var params: HashMap<String, Any>?,
                     cacheAble: Boolean?,
                     mbcRequest: MBCRequest) : MBCBaseRequest(url, tag, type, priority, header, cacheAble, mbcRequest) {
    override fun buildRequestBody(): RequestBody? {
        if (params == null || params!!.isEmpty()) {
            return null
        }
        val builder = FormBody.Builder()
        params?.keys?.forEach {
            // Each value is sent through toString, e.g. 5 becomes "5".
            builder.add(it, params!![it].toString())
        }
        return builder.build()
    }

    override fun getParamsString(): String? {
        // The cache stores this JSON and turns it back into params on reload.
        return JSON.toJSONString(params)
    }
}
