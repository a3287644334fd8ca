/*
 * Contract for storing MBCRequestCall objects. LocalRequestIMPL meets it by delegating to
 * UserRequestIMPL, which keeps one table per account.
 */
package com.lordefen.commonsdk.net.cache

import com.lordefen.commonsdk.net.mbc.MBCRequestCall

/**
 * 请求缓存
 */
interface CacheRequest {

    fun saveRequest(request: MBCRequestCall)

    fun insertRequest(request: MBCRequestCall)

    fun searchRequest(request: MBCRequestCall): MBCRequestCall?

    fun deleteRequest(request: MBCRequestCall)

    fun updateRequest(request: MBCRequestCall)

    fun getRequests(): MutableList<MBCRequestCall>
}
