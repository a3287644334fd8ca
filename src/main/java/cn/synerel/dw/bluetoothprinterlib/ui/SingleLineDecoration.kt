/*
 * Draws a thin divider over a RecyclerView, inset 14dp from each side and placed inside the bottom
 * edge of each visible child. There is no line under a header row or under the last visible child.
 */
package cn.synerel.dw.bluetoothprinterlib.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.synerel.dw.bluetoothprinterlib.R

import com.lordefen.commonsdk.recyclerview.BaseRecyclerViewAdapter
import com.lordefen.commonsdk.ui.dp2px

class SingleLineDecoration(private val mContext: Context) : RecyclerView.ItemDecoration() {

    private val mLinePaint: Paint
    /**
     * Line thickness in pixels. The rectangle covers the bottom lineHeight pixels of the child, so
     * it overlaps the content instead of adding space.
     */
    private val lineHeight = mContext.resources.getDimensionPixelSize(R.dimen.divide_line_height)

    init {
        mLinePaint = Paint()
        mLinePaint.color = ContextCompat.getColor(mContext, R.color.decoration_color)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val childCount = parent.childCount
        // The adapter must be a BaseRecyclerViewAdapter; any other adapter makes this cast throw.
        val adapter: BaseRecyclerViewAdapter<*> = parent.adapter as BaseRecyclerViewAdapter<*>
        val hasHeader = adapter.hasHeader()
        // no line below the last visible child
        for (i in (if (hasHeader) 1 else 0) until childCount - 1) {
            val view = parent.getChildAt(i)
            val x1 = parent.left + dp2px(14)
            val x2 = parent.right - dp2px(14)
            c.drawRect(x1.toFloat(), (view.bottom) - lineHeight.toFloat(), x2.toFloat(), view.bottom.toFloat(), mLinePaint)

        }

    }
}
