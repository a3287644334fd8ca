/*
 * Mutable holder for a bridge HTTP request's url, data map and types.
 */
package com.lordefen.webcomponent.bean

class JsBridgeHttpContent {
    var data: HashMap<String, Any>? = null
    var url: String? = null
    var api_type: Int = 0
    var type: String? = null
    var dataType: String? = null
}
