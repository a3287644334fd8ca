/*
 * Carries payment fields as nullable strings, so any field may be null and readers must check
 * before use.
 */
package com.lordefen.webcomponent.bean

data class Payment(
    val noncestr: String?,
    val partnerid: String?,
    val prepayid: String?,
    val timestamp: String?,
    val appid: String?,
    val sign: String?,
    val orderId: String?,
    val merchant: String?,
    val singData: String?,
    val orderInfo: String?,
    val params: String?
)
