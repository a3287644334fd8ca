/*
 * Formats log output for one LogType and writes it through android.util.Log under that type's tag.
 * d, e and i build a LogItem with a timestamp, "location -> desc" and a caller trace read from the
 * stack, then flatten it into one string. json pretty-prints JSON text and logs it one line per
 * entry. That method is synchronized, so concurrent json calls on the same Logger do not
 * interleave their lines.
 */
package com.lordefen.commonsdk.log

import android.util.Log

import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 定制日志类
 */
open class Logger(var logType: LogType) {

    val LINE_SEPARATOR = System.getProperty("line.separator") ?: "\n"
    var LOG_TYPE_JS = 0x1
    var LOG_TYPE_REQUEST = 0
    private val TAG = "mbc_log"

    /**
     * 根据调用栈生成方法名、行号等跟踪信息
     */
    private val autoJumpLogInfos: String
        get() {
            val st = Thread.currentThread().getStackTrace()
            // With fewer than seven frames, the trace is an empty string and the log line ends in
            // a blank trace.
            if (st.size < 7) {
                Log.i("MyLogger", "Stack is too shallow!!!")
                return ""
            }
            // Index 6 depends on how many frames sit between the public method and here. json
            // reaches this point with one frame fewer than d, e and i, and adding a wrapper layer
            // shifts which frame gets named.
            val clazz = st[6].getClassName()  //根据工具类的调用层级来定
            val cn = clazz.substring(clazz.lastIndexOf(".") + 1)
            return "at " + cn + st[6].getMethodName() + "(" + cn + ".java:" + st[6].getLineNumber() + ")"
        }

    /**
     * 生成日志项
     */
    private fun generateNormalLogItem(type: LogType, location: String, desc: String): LogItem {

        val traceInfo = autoJumpLogInfos

        return LogItem().apply {
            moduleName = type.name
            this.desc = "$location -> $desc"
            this.traceInfo = traceInfo
            // A new formatter is built on each call and uses the default locale and time zone.
            time = SimpleDateFormat("MM/dd HH:mm:ss").format(System.currentTimeMillis())
        }
    }

    /**
     * 日志项的一行文字
     */
    private fun LogItem.line() = "[$moduleName] $time $desc$LINE_SEPARATOR$traceInfo"

    fun d(location: String, desc: String? = "") {
        // A null desc becomes "", which yields text such as "location -> ".
        Log.d(logType.TAG, generateNormalLogItem(logType, location, desc ?: "").line())
    }

    fun e(location: String, desc: String? = "") {
        Log.e(logType.TAG, generateNormalLogItem(logType, location, desc ?: "").line())
    }

    fun i(location: String, desc: String? = "") {
        Log.i(logType.TAG, generateNormalLogItem(logType, location, desc ?: "").line())
    }

    @Synchronized
    fun printJson(logType: LogType, headString: String?, msgString: String?, infos: String) {
        Log.d(logType.TAG, "$headString $infos")
        // When msgString is null, only the header line is logged.
        msgString?.split(LINE_SEPARATOR)?.forEach { Log.d(logType.TAG, it) }
    }

    fun json(desc: String, json: String?) {
        // Passes the property logType; printJson's parameter of the same name shadows it.
        printJson(logType, desc, getFormatString(json ?: ""), autoJumpLogInfos)
    }

    fun getFormatString(string: String): String {
        var s = ""
        try {
            s = if (string.startsWith("{")) {
                JSONObject(string).toString(4)  //数字4是缩进字符数
            } else if (string.startsWith("[")) {
                JSONArray(string).toString(4)
            } else {
                // Text that starts with neither "{" nor "[", such as "ok", is returned unchanged.
                return string
            }
        } catch (e: JSONException) {
            // Malformed JSON such as "{a:" falls back to the raw input.
            return string
        }
        return s
    }
}
