/*
 * Lists the log categories, each with the Android log tag that Logger passes to Log. The module
 * name inside the text is the constant's name, not TAG.
 */
package com.lordefen.commonsdk.log

/**
 * 日志类型
 */
enum class LogType(val TAG: String) {

    NET("mbc_net"),
    JSON("mbc_json"),
    IM("mbc_im"),
    WEB_VIEW("mbc_web"),

    DB("mbc_db"),
    PUSH("mbc_push"),
    LIVE("mbc_live"),
    SHARE("mbc_share"),

    DEFAULT("mbc_default"),
    ACCOUNT("mbc_account"),
    MINE("mbc_mine"),
    COMMON("mbc_common"),
    SPLASH("mbc_splash"),
    IMAGE("mbc_image"),
    MAIN("mbc_main"),
    QR("mbc_qr"),
    ALL("mbc_all"),

}
