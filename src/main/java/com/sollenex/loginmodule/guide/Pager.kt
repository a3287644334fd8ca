/*
 * Base for guide pages: each subclass names a layout that is inflated once while the base is built
 * and padded below the status bar, and hands page actions to the callback it was given.
 */
package com.sollenex.loginmodule.guide

import android.app.Activity
import android.view.LayoutInflater
import android.view.View

import com.lordefen.commonsdk.ui.UIUtil

abstract class Pager(
    @JvmField protected val context: Activity,
    @JvmField protected val pagerAction: OnPagerActionCallBack
) {
    /**
     * This is inflated while the base constructor runs, before subclass fields exist, so
     * getPagerLayoutId() must not read subclass state.
     */
    val mPager = LayoutInflater.from(context).inflate(getPagerLayoutId(), null, false)

    fun getContext(): Activity {
        return context
    }

    fun getPagerAction(): OnPagerActionCallBack {
        return pagerAction
    }

    init {
        // Push the page content below the status bar
        mPager.setPadding(
            mPager.paddingLeft,
            mPager.paddingTop + UIUtil.getStatusBarHeight(context),
            mPager.paddingRight, mPager.paddingBottom
        )
    }

    abstract fun beforeToNext()

    fun getPager(): View {
        return mPager
    }

    abstract fun getPagerLayoutId(): Int

    abstract fun onRelease()

    interface OnPagerActionCallBack {
        fun onError(msg: String)
        fun onNext()
        fun onBack()
        fun doLogin(userName: String, password: String): Boolean
    }
}
