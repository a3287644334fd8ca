/*
 * Callback for a long-pressed row, given its data index and item.
 */
package com.lordefen.commonsdk.recyclerview

interface OnItemLongClickListener<T> {
    fun onLongClick(pos: Int, t: T)
}
