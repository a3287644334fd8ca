/*
 * Binds the top bar from the root of the page binding once the parent onCreate has built that
 * binding. Each page layout must therefore include the top bar views, or bind throws.
 */
package com.lordefen.commonbase.mvp

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.lordefen.commonbase.databinding.TopBarLayoutBinding
import com.lordefen.commonbase.mvp.contract.BaseContract

abstract class MBCTitleActivity<VB : ViewBinding, P : BaseContract.BasePresenter> :
    MBCNoTitleActivity<VB, P>() {

    protected lateinit var mTitleBinding: TopBarLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitleBinding = TopBarLayoutBinding.bind(mBinding.root)
    }


}
