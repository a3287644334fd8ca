/*
 * Gives each log tag a type name and a display color as a #RRGGBB string. Each nested object is a
 * singleton subclass whose init block overwrites both defaults. Because the fields are var,
 * changing one on a singleton changes it for every user.
 */
package com.lordefen.commonsdk.log

/**
 * 日志标签及其显示颜色
 */
open class LogTag {

    var type   = "DEFAULT"

    var color = "#9fcede"

    object ALL          : LogTag() {
        init {
            type    = "ALL"
            color   = "#9fcede"
        }
    }

    object DEBUG        : LogTag() {
        init {
            type    = "DEBUG"
            color   = "#00FC0D"
        }
    }

    object INFO         : LogTag() {
        init {
            type    = "INFO"
            color   = "#68a0ce"
        }
    }

    object ERROR        : LogTag() {
        init {
            type    = "ERROR"
            color   = "#f06b70"
        }
    }

    object COLLECTION   : LogTag() {
        init {
            type    = "COLLECTION"
            color   = "#FFEA00"
        }
    }
}
