/*
 * Builds a JSON-body request from a raw content string set on the chain; the content is passed on
 * unchanged.
 */
package com.lordefen.commonsdk.net.mbc

class MBCJSONBuilder(mbcRequest: MBCRequest) : MBCBaseBuilder<MBCJSONBuilder>(mbcRequest) {

    private var content: String? = null

    fun setContent(content: String): MBCJSONBuilder {
        this.content = content
        return this
    }

    override fun build(): MBCRequestCall {
        return MBCJSONRequest(url, tag, type, priority, header, cacheAble, mbcRequest, content).build()
    }
}
