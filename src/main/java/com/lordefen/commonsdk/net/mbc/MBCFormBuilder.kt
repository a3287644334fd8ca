/*
 * Adds form parameters to the shared builder chain and builds an MBCFormRequest wrapped in a call.
 */
package com.lordefen.commonsdk.net.mbc

class MBCFormBuilder(mbcRequest: MBCRequest) : MBCBaseBuilder<MBCFormBuilder>(mbcRequest) {

    private var params: HashMap<String, Any>? = null

    fun addParams(key: String, value: Any): MBCFormBuilder {
        if (params == null) {
            params = HashMap()
        }
        params?.put(key, value)
        return this
    }

    fun setParams(params: HashMap<String, Any>): MBCFormBuilder {
        // Replaces rather than merges; later addParams calls write into the given map.
        this.params = params
        return this
    }

    override fun build(): MBCRequestCall {
        return MBCFormRequest(url, tag, type, priority, header, params, cacheAble, mbcRequest).build()
    }
}
