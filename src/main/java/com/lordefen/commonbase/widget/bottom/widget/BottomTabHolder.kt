/*
 * Lays out one tab as an icon glyph over a label. The overridden setSelected is the one place
 * where the glyph and colours change, so the first call and every later selection change repaint
 * both views.
 */
package com.lordefen.commonbase.widget.bottom.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lordefen.commonbase.widget.IconTextView
import com.lordefen.commonbase.widget.bottom.bean.BottomTab

/**
 * The view of one bottom tab: the icon above the text; isSelected switches icon and colour.
 */
open class BottomTabHolder(context: Context, private val tab: BottomTab.IconFontTab) : LinearLayout(context) {
    private val mIcon = IconTextView(context)
    private val mText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mIcon.gravity = Gravity.CENTER
        mIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        mText.gravity = Gravity.CENTER
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // The label stays selectedText in both states; only its colour follows selection.
        mText.text = tab.selectedText
        addView(mIcon)
        addView(mText)
        // Runs the override once, so a new tab shows iconId in normalColor before any tab is
        // marked.
        isSelected = false
    }

    /**
     * super goes first, so the View's own selected state matches what is drawn.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mIcon.text = if (selected) tab.selectedIconId else tab.iconId
        val color = if (selected) tab.activeColor else tab.normalColor
        mIcon.setTextColor(color)
        mText.setTextColor(color)
    }
}
