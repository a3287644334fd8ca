/*
 * Holds the msg text nested under a NormalResult's result object.
 */
package com.lordefen.commonsdk.net.bean

class HttpResult {
    var msg: String? = null
}
