package com.lordefen.commonbase.widget.bottom.bean

import androidx.annotation.ColorInt

/**
 * Sealed, so DefaultAdapter's when covers every kind of tab.
 */
sealed class BottomTab(val style: BottomTabStyle) {
    /**
     * A tab whose icons are icon-font glyphs: iconId while not selected, selectedIconId while
     * selected, both in normalColor or activeColor along with selectedText.
     */
    class IconFontTab(
        style: BottomTabStyle,
        val iconId: String,
        val selectedIconId: String,
        val selectedText: String,
        @ColorInt val normalColor: Int,
        @ColorInt val activeColor: Int
    ) : BottomTab(style)
}
