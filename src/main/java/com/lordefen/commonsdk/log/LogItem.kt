/*
 * Holds one log entry: its module, text, time and stack trace, its tag and payload, and its fold
 * and expand display state.
 */
package com.lordefen.commonsdk.log

/**
 * 日志项
 */
class LogItem {

    var moduleName: String?  = "unKnowHost"
    var desc: String?        = "empty"
    var time: String?        = "unKnowTime"
    var expandHeight    = 0
    var fold            = true
    var collection      = false

    var foldHeight      = -1
        set(value) {
            //只设置一次
            if (field == -1) {
                // Only the first write while the value is still -1 takes effect; every later write
                // is ignored.
                field = value
            }
        }
    var traceInfo: String?  = null
    var tag: LogTag?        = LogTag.INFO
    var content: LogExtraInfo? = null

}
