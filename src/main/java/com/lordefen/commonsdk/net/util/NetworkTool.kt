package com.lordefen.commonsdk.net.util

import android.content.Context
import android.net.wifi.WifiManager

import com.lordefen.commonsdk.CommonApplication

object NetworkTool {

    private const val DEFAULT_MAC = "000000000000"

    /**
     * The wifi MAC address as hex digits only ("02:00:00:00:00:00" gives "020000000000"), since it
     * becomes part of a table name; DEFAULT_MAC when there is none or it may not be read.
     */
    fun getMacAddress(): String {
        // The nullable cast means a missing wifi service falls through to DEFAULT_MAC instead of
        // failing the cast.
        val wifiManager = CommonApplication.getContext().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val mac = try {
            wifiManager?.connectionInfo?.macAddress
        } catch (e: SecurityException) {
            null
        }
        val hex = mac?.replace(Regex("[^0-9A-Fa-f]"), "")
        return if (hex.isNullOrEmpty()) DEFAULT_MAC else hex
    }
}
