/*
 * Adapts guide pages to a RecyclerView, where each Pager supplies its own view. The first bind
 * fires the callback that starts the host's postponed enter transition.
 */
package com.sollenex.loginmodule.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordefen.commonsdk.recyclerview.BaseRecyclerViewAdapter
import com.sollenex.loginmodule.guide.Pager

class GuideAdapter : BaseRecyclerViewAdapter<Pager>() {
    private var isTransition = false
    private var onStartPostponedEnterTransition: (() -> Unit)? = null


    fun setOnStartPostponedEnterTransition(block: () -> Unit) {
        onStartPostponedEnterTransition = block
    }

    /**
     * getItemViewType returns the position, so viewType is the index into mData and each position
     * gets its own pager's view.
     */
    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GuideViewHolder(mData[viewType].getPager())

    override fun getItemViewType(position: Int): Int = position
    override fun onBind(holder: RecyclerView.ViewHolder, position: Int, data: Pager) {
        // isTransition makes the callback fire at most once, on the first bind of any position.
        if (!isTransition) {
            onStartPostponedEnterTransition?.invoke()
            isTransition = true
        }
    }

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Pager>) {

    }

    class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
