/*
 * Handles any broadcast it receives by writing one fixed info log line and doing nothing else.
 */
package com.lordefen.webcomponent.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lordefen.webrouter.WebLog

class ShortCutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WebLog.i("创建快捷方式回调","")

    }
}
