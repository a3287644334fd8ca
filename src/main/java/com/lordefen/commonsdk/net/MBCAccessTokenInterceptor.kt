package com.lordefen.commonsdk.net

import com.lordefen.commonsdk.net.mbc.MBCBaseRequest
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the token headers a request carries to the tokens current at send time: the access token
 * on either client, the auth token too on the auth client (type 1). header() replaces, so each
 * token header goes out once.
 */
class MBCAccessTokenInterceptor(private val type: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Only requests built with the header get a token; none is added where it was missing.
        if (request.header("mbcore-access-token") != null) {
            builder.header("mbcore-access-token", TokenManager.accessToken)
        }
        // On the base client an auth token header passes unchanged.
        if (type == MBCBaseRequest.REQUEST_TYPE_AUTH && request.header("mbcore-auth-token") != null) {
            builder.header("mbcore-auth-token", TokenManager.authToken)
        }
        return chain.proceed(builder.build())
    }
}
