package com.lordefen.webrouter

object WebAPI {

    fun openWithWebView(url: String): Boolean = url.startsWith("http:") || url.startsWith("https:")
}
