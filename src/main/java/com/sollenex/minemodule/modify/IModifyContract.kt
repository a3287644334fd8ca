/*
 * Declares the password-change contract: the presenter takes the three entered passwords, and the
 * view hears back with success or a failure message.
 */
package com.sollenex.minemodule.modify

import com.lordefen.commonbase.mvp.contract.BaseContract

interface IModifyContract {

    interface IModifyPresenter : BaseContract.BasePresenter {
        fun modify(oldPassword: String, newPassword: String, confirmPassword: String)
    }

    interface IModifyView : BaseContract.BaseView {
        fun modifySuccess()
        fun modifyFailed(msg: String)
    }

}
