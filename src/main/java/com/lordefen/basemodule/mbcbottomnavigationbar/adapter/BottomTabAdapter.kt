/*
 * Builds tab holders through the subclass and stores each one by position so it can be looked up
 * later.
 */
package com.lordefen.basemodule.mbcbottomnavigationbar.adapter

import android.view.ViewGroup
import com.lordefen.commonbase.widget.bottom.widget.BottomTabHolder

/**
 * BottomTab Adapter
 */
abstract class BottomTabAdapter<VH: BottomTabHolder> {
    private val mHolders = ArrayList<VH>()

    abstract fun getItemCount():Int

    protected abstract fun onCreateViewHolder(position: Int, parent: ViewGroup): VH

    fun createViewHolder(position: Int, parent: ViewGroup):VH{
        val vh = onCreateViewHolder(position, parent)
        // Inserting at position throws unless it is at most the current count, so holders must be
        // created from zero upward.
        mHolders.add(position, vh)
        return vh
    }

    fun getItemViewHolder(position: Int):VH{
        return mHolders[position]
    }
}
