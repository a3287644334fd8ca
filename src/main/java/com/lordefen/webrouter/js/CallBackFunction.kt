package com.lordefen.webrouter.js

/**
 * Receives the data the page returns for a native call.
 */
interface CallBackFunction {
    /**
     * data is nullable, so implementations must handle a reply with no value.
     */
    fun onCallBack(data: String?)
}
