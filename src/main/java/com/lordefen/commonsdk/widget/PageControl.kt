/*
 * Draws a row of page indicator dots. Each dot is an ImageView with a selector background, added
 * to this layout and tracked in controls. onPageChange marks only the dot at the given index as
 * selected. The starting count comes from the pageSize XML attribute, and setPageSize can only add
 * dots.
 */
package com.lordefen.commonsdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.lordefen.commonsdk.R
import com.lordefen.commonsdk.ui.dp2px

class PageControl : LinearLayout {

    private var pageSize: Int = 0
    private var controls: MutableList<ImageView> = mutableListOf()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // The pageSize attribute defaults to 0, which creates no dots and selects nothing.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PageControl)
        val size = a.getInteger(R.styleable.PageControl_pageSize, 0)
        a.recycle()
        pageSize = size
        controls = mutableListOf()
        for (i in 0 until size) {
            controls.add(generateImageView(i))
        }
        if (controls.isNotEmpty()) {
            controls[0].isSelected = true
        }
    }

    fun setPageSize(size: Int) {
        // The count only grows: with pageSize 3, setPageSize(5) gives an offset of 2 and appends
        // dots at indices 3 and 4, while a size of 3 or less adds nothing.
        val offset = size - this.pageSize
        val seq = if (offset > 0) {
            Array(Math.abs(offset), { i -> i + 1 })
        } else {
            Array(0, { i -> i })
        }
        seq.forEach {
            this.pageSize++
            controls.add(generateImageView(controls.size))
        }
        // This marks the first dot as selected without changing the selection state of the other
        // dots.
        if (controls.isNotEmpty()) {
            controls[0].isSelected = true
        }
    }

    fun getPageSize() = pageSize

    /**
     * An index that is out of range deselects every dot.
     */
    fun onPageChange(page: Int) {
        controls.forEachIndexed { index, v ->
            v.isSelected = index == page
        }
    }

    private fun generateImageView(index: Int): ImageView {

        val view = ImageView(context)

        // Each dot is a 6dp square.
        val params = LinearLayout.LayoutParams(dp2px(6, context), dp2px(6, context))

        // The first dot has no left margin and the others get 25 pixels.
        val margin = if (0 != index)
            25
        else {
            0
        }
        params.leftMargin = margin

        view.setBackgroundResource(R.drawable.page_control_selector)

        // Adding the view here keeps the children in the same order as the controls list.
        addView(view, params)

        return view

    }

}
