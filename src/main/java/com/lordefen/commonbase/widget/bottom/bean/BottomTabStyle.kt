package com.lordefen.commonbase.widget.bottom.bean

/**
 * How a bottom tab is drawn; NORMAL: icon above its text.
 */
enum class BottomTabStyle {
    NORMAL
}
