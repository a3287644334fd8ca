/*
 * A presenter whose detachView does nothing, for screens that need no presenter.
 */
package com.lordefen.commonbase.mvp.contract

class EmptyPresenter : BaseContract.BasePresenter {
    override fun detachView() {
    }
}
