/*
 * Sends string data over the bridge, optionally with a nullable response callback.
 */
package com.lordefen.webrouter.js

internal interface WebViewJavascriptBridge {
    fun send(data: String)

    fun send(data: String, responseCallback: CallBackFunction?)
}
