/*
 * Holds shared constants for the web module: route paths, intent extra keys, bundled error page
 * locations, request codes and a message id. It also has a helper that clears the web view cache.
 */
package com.lordefen.webrouter

import com.lordefen.commonsdk.CommonApplication
import com.tencent.smtt.sdk.WebView

object WebCommon {
    //跳转到H5的控件
    const val ROUTE_WEB_ACTIVITY = "/web/activity"
    const val ROUTE_WEB_FRAGMENT = "/web/fragment"
    const val ROUTE_WEB_IMAGE = "/web/image"
    const val ROUTE_WEB_STATEMENT = "/web/statement"
    const val ROUTE_WEB_OPEN_NEW = "/web/openNew"

    const val EXTRA_WEB = "extra_web"
    const val EXTRA_URL = "url"
    const val EXTRA_BACK_RESULT = "extra_back_result"
    const val EXTRA_REMOVE_HEADER = "removeHeader"
    const val EXTRA_PROTOCOL_TYPE = "type"
    const val EXTRA_PROTOCOL_USER = "user"
    const val EXTRA_PROTOCOL_PRIVACY = "privacy"
    const val EXTRA_TITLE = "title"
    /**
     * BridgeWebViewClient loads these same asset files by bare name through getFromAssets, not
     * through these constants.
     */
    const val NO_NET_HTML_PATH = "file:///android_asset/no_net.html"
    const val TIME_OUT_HTML_PATH = "file:///android_asset/time_out.html"

    //请求的requestCode
    const val REQUEST_LOCATION = 1
    const val REQUEST_SHARE = 1111
    const val REQUEST_CHOOSE_IMAGE = 4001
    const val REQUEST_NATIVE_SHARE = 10003
    const val REQUEST_SCAN_QR_CODE = 10001
    const val REQUEST_CHOOSE_VIDEO = 9001
    const val REQUEST_OPEN_NEW_WEB = 1200
    //消息
    const val MESSAGE_REFRESH = 1004

    //刷新登录状态
    const val REFRESH_LOGIN_STATUS = "refreshLoginStatus"


    fun clearCache() {
        // Creates a throwaway Tencent SDK WebView on the application context only to call
        // clearCache(true), which also removes cached files on disk.
        WebView(CommonApplication.context).clearCache(true)
    }

}
