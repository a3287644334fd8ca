/*
 * Internal single-method contract that receives a bridge CallBackFunction to answer through.
 */
package com.lordefen.webrouter.callbacks

import com.lordefen.webrouter.js.CallBackFunction

internal interface OnViewCaptureListener {

    fun capture(function: CallBackFunction)
}
