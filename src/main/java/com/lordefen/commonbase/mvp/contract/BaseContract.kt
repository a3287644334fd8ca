/*
 * Declares the empty view role and a detachable presenter role for MVP screens.
 */
package com.lordefen.commonbase.mvp.contract

interface BaseContract {
    interface BaseView {

    }
    interface BasePresenter{
        fun detachView()
    }
}
