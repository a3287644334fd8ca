/*
 * Pairs a channel string with a Payment; neither property is nullable.
 */
package com.lordefen.webcomponent.bean

data class PaymentBean(
    val channel: String,
    val params: Payment
)
