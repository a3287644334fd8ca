/*
 * Callback that receives a tapped row's data index and its item.
 */
package com.lordefen.commonsdk.recyclerview

interface OnItemClickListener<T> {
    fun onClick(position: Int, data: T)
}
