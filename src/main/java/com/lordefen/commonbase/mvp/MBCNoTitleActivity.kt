/*
 * Adds a presenter to the base activity. It is created by initPresenter after the binding is
 * ready, and it is detached from its view when the activity is destroyed.
 */
package com.lordefen.commonbase.mvp

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.lordefen.commonbase.BasicActivity
import com.lordefen.commonbase.mvp.contract.BaseContract

abstract class MBCNoTitleActivity<VB : ViewBinding, P : BaseContract.BasePresenter> :
    BasicActivity<VB>() {

    protected lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    abstract fun initPresenter(): P

}
