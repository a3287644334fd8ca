/*
 * Base RecyclerView adapter that lays out an optional header row, then the data rows, then an
 * optional footer row, so subclasses only supply onCreate and the two onBind variants. A header or
 * footer counts only when its view is set and its show flag is true. getItemCount,
 * getItemViewType, getRealPosition and notifyRealPositionChange all apply the same one-row header
 * offset. limitSize caps how many data rows are shown. Click and long-click listeners are attached
 * during binding and receive the data index and item.
 */
package com.lordefen.commonsdk.recyclerview

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 封装基本的Adapter
 */
abstract class BaseRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mData = ArrayList<T>()
    var showHeader = true
    var showFooter = true
    protected var mHeaderView: View? = null

    companion object {
        /**
         * getItemViewType returns only these three values, so a subclass's onCreate always
         * receives TYPE_NORMAL for data rows.
         */
        const val TYPE_HEADER = -1
        const val TYPE_NORMAL = -2
        const val TYPE_FOOT = -3

    }

    private var mFootView: View? = null
    var limitSize: Int? = null


    fun hasHeader(): Boolean = mHeaderView != null

    fun setHeaderView(view: View) {
        mHeaderView = view
        notifyItemInserted(0)
    }

    fun removeHeaderView() {
        if (hasHeader()) {
            mHeaderView = null
            notifyItemRemoved(0)
        }
    }

    fun hasFooter(): Boolean = mFootView != null

    fun setFootView(view: View) {
        mFootView = view
        // itemCount already includes the new footer, so when showFooter is true itemCount - 1 is
        // the footer's row.
        notifyItemInserted(itemCount - 1)
    }

    fun setData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<T>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addDataToHead(data: List<T>) {
        mData.addAll(0, data)
        // The new items take the rows right after a shown header; for example, three items with a
        // shown header become rows 1 to 3.
        notifyItemRangeInserted(if (hasHeader() && showHeader) 1 else 0, data.size)
    }

    fun addItem(t: T) {
        mData.add(t)
        notifyItemInserted(mData.size - 1 + if (hasHeader() && showHeader) 1 else 0)

    }

    /**
     *  刷新真实位置的Item
     */

    fun notifyRealPositionChange(position: Int) {
        // With a shown header every data position moves down one row.
        val realPos = if (hasHeader() && showHeader) {
            position + 1
        } else {
            position
        }
        notifyItemChanged(realPos)
    }

    /**
     * Caps the shown data at limitSize when it is non-negative and the list has at least that many
     * items. For example, limitSize 3 with 5 items gives 3, and with 2 items gives 2; a null or
     * negative limit shows every item.
     */
    private fun getDataSize(): Int {
        if (limitSize != null) {
            if (limitSize!! >= 0 && mData.size >= limitSize!!) {
                return limitSize!!
            }
        }
        return mData.size
    }

    private var mItemOnClickListener: OnItemClickListener<T>? = null

    fun setItemClickListener(itemClickListener: OnItemClickListener<T>) {
        mItemOnClickListener = itemClickListener
    }

    private var mItemOnLongClickListener: OnItemLongClickListener<T>? = null

    fun setItemLongClickListener(itemLongClickListener: OnItemLongClickListener<T>) {
        mItemOnLongClickListener = itemLongClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder = if (hasHeader() && viewType == TYPE_HEADER) Holder(mHeaderView!!) else {
            if (hasFooter() && viewType == TYPE_FOOT) {
                Holder(mFootView!!)
            } else {
                onCreate(parent, viewType)
            }
        }
        return holder
    }

    abstract fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder


    /**
     * For example, 4 data items with a shown header and a shown footer give 6 rows.
     */
    override fun getItemCount(): Int {
        //如果有HeadView，那么总数+1
        return getDataSize() + (if (hasHeader() && showHeader) 1 else 0) + (if (hasFooter() && showFooter) 1 else 0)
    }

    fun getRealPosition(position: Int): Int {
        // Position 0 is never shifted, because with a shown header that row is the header itself.
        return if (hasHeader() && position > 0 && showHeader) position - 1 else position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows are plain Holders around the supplied view and need no binding.
        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOT) {
            val realPos = getRealPosition(holder.layoutPosition)
            if (realPos > mData.size) {
                throw ArrayIndexOutOfBoundsException("请检查limitSize是否设置正确")
            }
            val data = mData[realPos]
            onBind(holder, realPos, data)
            // The listeners capture realPos and data from this bind. They are attached only if a
            // listener is already set, so a listener set later takes effect at the row's next
            // bind.
            if (mItemOnClickListener != null) {
                holder.itemView.setOnClickListener {
                    mItemOnClickListener?.onClick(realPos, data)
                }
            }

            if (mItemOnLongClickListener != null) {
                holder.itemView.setOnLongClickListener {
                    mItemOnLongClickListener?.onLongClick(realPos, data)
                    // Returning true marks the long click as consumed.
                    true
                }
            }
        }
    }

    abstract fun onBind(holder: RecyclerView.ViewHolder, position: Int, data: T)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Non-empty payloads are cast unchecked to the item type and passed with the adapter
            // position, not the data index.
            onBind(holder, position, payloads as MutableList<T>)
        }
    }

    /**
     * List<Any>，payloads有些混淆
     */
    abstract fun onBind(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<T>)


    /**
     * Footer sits at getDataSize, or one later when a header is shown.
     */
    override fun getItemViewType(position: Int): Int {
        //有头部且第一个条目和有尾部且最后一个条目，且尾部不为空
        return if (!hasHeader() && !hasFooter()) TYPE_NORMAL else
            if (position == 0 && hasHeader() && showHeader) TYPE_HEADER
            else
                if (position == getDataSize() && hasFooter() && !(hasHeader() && showHeader) && showFooter ||
                    position == (getDataSize() + 1) && hasFooter() && hasHeader() && showHeader && showFooter
                ) TYPE_FOOT else
                    TYPE_NORMAL
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
