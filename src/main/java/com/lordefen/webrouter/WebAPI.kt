/*
 * Decides which URLs the web view loads itself (any http or https) and which are https pages on
 * the app's own hosts.
 */
package com.lordefen.webrouter

import android.net.Uri

object WebAPI {

    // 应用自己的站点（登录、控制台等页面所在的主机）
    private val APP_HOSTS = setOf("api.shop.example", "shop-api.example", "pos-api.shop.example", "console.shop.example")

    fun openWithWebView(url: String): Boolean = url.startsWith("http:") || url.startsWith("https:")

    // 登录令牌只能经 https 发给应用自己的站点
    fun isAppPage(url: String): Boolean = Uri.parse(url).let { it.scheme == "https" && it.host in APP_HOSTS }
}
