package com.lordefen.commonsdk

import android.text.TextUtils
import java.util.Locale
import java.util.regex.Pattern

fun String.toUnicode(): String {
    var ascii = ""

    if (this.isNotEmpty() && this.contains("\\u")) {
        val matcher = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(this)
        val sb = StringBuffer()
        while (matcher.find()) {
            try {
                val ch = Integer.parseInt(matcher.group(1), 16)
                // An empty replacement keeps $ or \ out of replacement parsing; the character is
                // appended directly.
                matcher.appendReplacement(sb, "")
                sb.appendCodePoint(ch)
            } catch (e: NumberFormatException) {
            }

        }
        matcher.appendTail(sb)
        ascii = sb.toString()
    }
    return ascii
}

/**
 * Gives "#" for an empty name, leading digit, no pinyin term or a letter outside A-Z; otherwise
 * the upper-cased first letter of the first term's target.
 */
fun getFirstLetter(name: String): String {
    if (TextUtils.isEmpty(name))
        return "#"
    var defaultLetter = "#"
    val nameLower = name.toLowerCase(Locale.ROOT)
    if (Character.isDigit(nameLower[0])) {//如果是数字
        return defaultLetter
    }
    val termList = HanZiToPinYin.getInstance().get(name.substring(0, 1)) ?: return defaultLetter
    if (!(termList.size > 0 && termList[0].target.length > 0))
        return defaultLetter
    val czpy = termList[0].target.substring(0, 1).toUpperCase(Locale.ROOT)
    val character = czpy[0] //得到首字母
    defaultLetter = if (character in 'A'..'Z') {
        czpy
    } else {
        "#"
    }
    return defaultLetter
}

fun getResString(resID: Int): String {
    return CommonApplication.context.getString(resID)
}
