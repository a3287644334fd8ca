/*
 * Holds the web page addresses that the home screen loads, as constants.
 */
package com.sollenex.homemodule

object HomeAPI {
    // 操作台
    const val CONTROL_URL = "https://console.shop.example/index.html"

    const val RECORD_URL = "https://console.shop.example/activity/activityOffList.html "
}
