/*
 * Callback that receives whether the navigation bar shows and the bottom inset.
 */
package com.lordefen.commonsdk.ui

/**
 * 是否有导航栏监听
 */
interface OnNavigationStateListener {
    fun onNavigationState(isShow: Boolean, height: Int)
}
