package com.lordefen.commonbase.widget.bottom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lordefen.basemodule.mbcbottomnavigationbar.adapter.BottomTabAdapter
import com.lordefen.commonbase.widget.bottom.widget.BottomTabHolder

/**
 * A row of equally wide tabs from a BottomTabAdapter; tapping a tab selects it and tells the
 * listener its position.
 */
class MBCBottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var mAdapter: BottomTabAdapter<out BottomTabHolder>? = null
    private var mListener: OnTabChangedListener? = null

    fun setAdapter(adapter: BottomTabAdapter<out BottomTabHolder>) {
        mAdapter = adapter
        // Old tabs are removed first, so a new adapter replaces them.
        removeAllViews()
        for (i in 0 until adapter.getItemCount()) {
            val holder = adapter.createViewHolder(i, this)
            // i is captured per tab, so each click selects its own position.
            holder.setOnClickListener { select(i) }
            // Width 0 with weight 1 shares the bar's width equally.
            addView(holder, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        // The first tab starts selected, without a callback, as screens show their first page first.
        if (adapter.getItemCount() > 0) {
            mark(0)
        }
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener) {
        mListener = listener
    }

    private fun select(position: Int) {
        // Tapping the tab already selected still calls the listener.
        mark(position)
        mListener?.onChanged(position)
    }

    private fun mark(position: Int) {
        // Nothing is marked before an adapter is set.
        val adapter = mAdapter ?: return
        for (i in 0 until adapter.getItemCount()) {
            adapter.getItemViewHolder(i).isSelected = i == position
        }
    }

    interface OnTabChangedListener {
        fun onChanged(position: Int)
    }
}
