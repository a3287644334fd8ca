/*
 * Sends a raw string as the body with a JSON media type; null or empty content gives no body, so
 * the base class sends GET.
 */
package com.lordefen.commonsdk.net.mbc

import okhttp3.MediaType
import okhttp3.RequestBody

class MBCJSONRequest(url: String?,
                     tag: Any?,
                     type: Int?,
                     priority: Int?,
                     header: HashMap<String, Any>?,
                     cacheAble: Boolean?,
                     mbcRequest: MBCRequest,
                     private var content: String?,
                     mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
) : MBCBaseRequest(url, tag, type, priority, header, cacheAble, mbcRequest) {
    /**
     * An explicit null argument falls back to the same JSON type as the default.
     */
    private var mediaType: MediaType? = mediaType ?: MediaType.parse("application/json; charset=utf-8")

    override fun buildRequestBody(): RequestBody? {
        content?.run {
            if (content!!.isEmpty()) {
                return null
            }
            return RequestBody.create(mediaType, content)
        }
        return null
    }

    override fun getParamsString(): String? {
        // The raw content is what the cache saves in its params column.
        return content
    }
}
