/*
 * Collects request settings through chained setters for subclass builders; the self type T lets
 * each setter return the concrete builder, and build() hands the gathered fields to a request.
 * Fields left null mean the request applies its own defaults.
 */
package com.lordefen.commonsdk.net.mbc

abstract class MBCBaseBuilder<out T : MBCBaseBuilder<T>>(protected var mbcRequest: MBCRequest) {

    protected var url: String? = null
    protected var tag: Any? = null
    protected var type: Int? = null
    protected var header: HashMap<String, Any>? = null
    protected var cacheAble: Boolean? = null
    protected var priority: Int? = null

    fun setCacheAble(cacheAble: Boolean): T {
        this.cacheAble = cacheAble
        return this as T
    }

    fun setPriority(priority: Int): T {
        this.priority = priority
        return this as T
    }

    fun setType(type: Int): T {
        this.type = type
        return this as T
    }

    fun setTag(tag: Any): T {
        this.tag = tag
        return this as T
    }

    fun setUrl(url: String): T {
        this.url = url
        return this as T
    }

    fun addHeader(key: String, value: Any): T {
        if (header == null) {
            header = HashMap()
        }
        header?.put(key, value)
        return this as T
    }

    fun addHeaders(headers: HashMap<String, Any>): T {
        // Replaces the whole map rather than merging, and keeps the caller's map, so later
        // addHeader calls and the request's standard headers write into it.
        header = headers
        return this as T
    }

    abstract fun build(): MBCRequestCall
}
