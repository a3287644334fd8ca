/*
 * Parses JSON into result beans with fastjson or Gson, logging parse errors instead of throwing
 * them; parseJSON falls back to NormalResult and then to a synthetic error result, while the safe*
 * helpers return null.
 */
package com.lordefen.commonsdk

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.lordefen.commonsdk.net.bean.BaseResult
import com.lordefen.commonsdk.net.bean.HttpResult
import com.lordefen.commonsdk.net.bean.NormalResult
import com.google.gson.Gson

fun parseJSON(result: String?, tClass: Class<*>?):BaseResult {
    return try {
        // A null parse, as from null text, becomes a JSONException so it takes the same fallback
        // path as malformed JSON.
        JSON.parseObject(result, tClass) as BaseResult? ?: throw JSONException("empty result")
    } catch (e: JSONException) {
        CommonLog.e("第一次JSON转换异常", e.toString())
        try {
            JSON.parseObject(result, NormalResult::class.java) ?: throw JSONException("empty result")
        } catch (e1: JSONException) {
            CommonLog.e("第二次JSON转换异常", e.toString())
            // Last resort: code "-1" marks the failure and the first exception's text goes into
            // result.msg.
            val baseResult: NormalResult = NormalResult().apply {
                code = "-1"
                var result = HttpResult().apply {
                    msg = e.toString()
                }
                this.result = result
            }
            baseResult
        }
    }
}

fun <T> safeParseObject(text: String?, clazz: Class<T>): T? {
    // Only JSONException is caught; other exceptions still propagate.
    if (text == null || text.isEmpty())
        return null
    var t: T? = null
    try {
        t = JSON.parseObject(text, clazz)
    } catch (e: JSONException) {
        CommonLog.e("JSONException", e.toString())
    }

    return t
}

fun <T> safeParseArray(text: String?, clazz: Class<T>): List<T>? {
    if (text == null || text.isEmpty())
        return null
    var list: List<T>? = null
    try {
        list = JSON.parseArray(text, clazz)
    } catch (e: JSONException) {
        CommonLog.e("JSONException", e.toString())
    }

    return list
}


fun <T> String?.safeToJSON(clazz: Class<T>):T? {
    if(this == null || this.isEmpty())
        return null
    var t: T? = null
    try {
        // Unlike the fastjson helpers, Gson is used and every Exception maps to null.
        t = Gson().fromJson<T>(this, clazz)
    } catch (e: Exception) {
        CommonLog.e("JSONException", e.toString())
    }

    return t
}
