/*
 * Holds the two shared OkHttp clients that MBCRequest chooses between. Both have 10-second read
 * and connect timeouts, and they differ only in the request type given to their
 * MBCAccessTokenInterceptor.
 */
package com.lordefen.commonsdk.net.mbc

import com.lordefen.commonsdk.net.MBCAccessTokenInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpUtils {

    val accessRequestClient : OkHttpClient = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(MBCAccessTokenInterceptor(MBCBaseRequest.REQUEST_TYPE_BASE))
            .build()

    val authRequestClient : OkHttpClient = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(MBCAccessTokenInterceptor(MBCBaseRequest.REQUEST_TYPE_AUTH))
            .build()
}
