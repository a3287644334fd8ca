/*
 * Holds a QR request code and the QR route path strings.
 */
package com.lordefen.qrrouter

object QRCommon {
    @JvmField
    val REQUEST_CODE_QR = 10001
    //扫码
    const val ROUTE_QR_SERVICE = "/qr/service"
    const val ROUTE_QR_SCAN = "/qr/scan"
    const val ROUTE_QR_RESULT = "/qr/result"
}
