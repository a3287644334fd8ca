/*
 * Gives BottomTabAdapter the tab count and each tab's view. Every position's BottomTab becomes a
 * BottomTabHolder built for that tab.
 */
package com.lordefen.commonbase.widget.bottom.adapter

import android.content.Context
import android.view.ViewGroup
import com.lordefen.basemodule.mbcbottomnavigationbar.adapter.BottomTabAdapter
import com.lordefen.commonbase.widget.bottom.bean.BottomTab
import com.lordefen.commonbase.widget.bottom.widget.BottomTabHolder

/**
 * One BottomTabHolder per tab, in the list's order.
 */
class DefaultAdapter(private val context: Context, private val tabs: List<BottomTab>) : BottomTabAdapter<BottomTabHolder>() {

    override fun getItemCount(): Int = tabs.size

    /**
     * BottomTab is sealed and this when is an expression, so adding a subclass stops this from
     * compiling until it gets its own branch.
     */
    override fun onCreateViewHolder(position: Int, parent: ViewGroup): BottomTabHolder =
        when (val tab = tabs[position]) {
            is BottomTab.IconFontTab -> BottomTabHolder(context, tab)
        }
}
