/*
 * Extends the no-title base with a top bar binding taken from mBinding.root. The binding is made
 * after super.onCreate has created the view model, and initData is called after that.
 */
package com.lordefen.commonbase.mvvm

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import com.lordefen.commonbase.databinding.TopBarLayoutBinding

abstract class MBCTitleActivity<VB : ViewBinding, VM : BaseViewModel> : MBCNoTitleActivity<VB, VM>() {

    protected lateinit var mTitleBinding: TopBarLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitleBinding = TopBarLayoutBinding.bind(mBinding.root)
        initData()
    }

    protected fun initData(){

    }

}
