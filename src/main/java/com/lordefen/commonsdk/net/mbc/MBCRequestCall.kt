/*
 * Carries one request from description to result. client supplies the url, headers, params and
 * request type, and buildCall turns them into an OkHttp Call. The execute and subscribe methods
 * then pass this object to mbcRequest, which runs call and stores the body in response before
 * caching. buildCall must run first, because a null call yields a null body.
 */
package com.lordefen.commonsdk.net.mbc

import com.lordefen.commonsdk.CommonLog
import com.lordefen.commonsdk.net.bean.BaseResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.Call
import okhttp3.Request

class MBCRequestCall {

    constructor(client: MBCBaseRequest, mbcRequest: MBCRequest) {
        this.client = client
        this.mbcRequest = mbcRequest
    }

    //请求client
    var client: MBCBaseRequest
    //实际网络请求
    private lateinit var request: Request
    //生成okhttp请求实体
    var call: Call? = null
    //回包
    var response: String? = null
    //请求时间
    var timeStamp: Long = System.currentTimeMillis()

    var observable: Observable<String>? = null
    var mbcRequest: MBCRequest


    /**
     * Only stores the cold observable. No network work happens until it is subscribed.
     */
    fun execute(): MBCRequestCall {
        buildCall()
        observable = mbcRequest.execute(this)
        return this
    }

    fun buildCall() {
        request = client.generateRequest()


        // request type 1 goes through the auth client, everything else through the access client
        call = if (client.requestType != MBCBaseRequest.REQUEST_TYPE_AUTH) {
            mbcRequest.accessClient.newCall(request)
        } else {
            mbcRequest.authClient.newCall(request)
        }
    }

    /**
     * Rebuilt on every read. Example: url "u", header {a=1, b=2} and params "p" give
     * "u?b=2&a=1&p", with keys in descending order and each pair followed by &.
     */
    val fullUrl: String get() {
        var builder = StringBuilder()
        builder.append(client.url)
        builder.append("?")
        val header = client.header
        val keys = header.keys
        for (k in keys.sortedDescending()) {
            builder.append("$k=${header[k]}&")
        }
        builder.append(client.getParamsString())
        val fullUrl = builder.toString()
        CommonLog.i("fullUrl", fullUrl)
        return fullUrl
    }

    /**
     * Builds a fresh Call each time, so repeated subscriptions never reuse an OkHttp Call that has
     * already run.
     */
    inline fun <reified T : BaseResult> subscribe(onNext: Consumer<in BaseResult>) {
        buildCall()
        mbcRequest.execute<T>(this, onNext)
    }

    fun subscribeWithString(onNext: Consumer<String>) {
        buildCall()
        mbcRequest.executeWithString(this, onNext)
    }
}
