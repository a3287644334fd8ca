/*
 * Password-change screen. On confirm it reads three password fields, checks them locally, then
 * hands them to the presenter and waits for a success or failure callback. The confirm button is
 * disabled while a request is pending and only modifyFailed turns it back on, so repeated taps do
 * not send more requests; modifySuccess closes the screen instead. Both callbacks switch to the UI
 * thread because the presenter calls them from OkHttp callbacks, which run off the main thread.
 */
package com.sollenex.minemodule.modify

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lordefen.commonbase.mvp.MBCTitleActivity
import com.sollenex.minemodule.R
import com.sollenex.minemodule.databinding.ActivityModifyPasswordBinding

class ModifyPasswordActivity : MBCTitleActivity<ActivityModifyPasswordBinding, IModifyContract.IModifyPresenter>(), IModifyContract.IModifyView {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initView()
	}

	fun initView() {
		mTitleBinding.titleBack.visibility = View.VISIBLE
		mTitleBinding.titleName.text = getString(R.string.mine_modify_password_title)
		mTitleBinding.titleBack.setOnClickListener { finish() }
		mBinding.btnConfirm.setOnClickListener {
			doModify()
		}
	}

	private fun doModify() {
		val oldPassword = mBinding.edOldPassword.text.toString()
		val newPassword = mBinding.edNewPassword.text.toString()
		val confirmPassword = mBinding.edConfirmPassword.text.toString()
		if (verify(oldPassword, newPassword, confirmPassword)) {
			mBinding.btnConfirm.isEnabled = false
			mPresenter.modify(oldPassword, newPassword, confirmPassword)
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which is reported through modifyFailed.
	 * For example, old "a", new "abc" and confirm "abd" pass the three emptiness checks and fail
	 * only the mismatch check. The old password is never compared with the new one.
	 */
	private fun verify(oldPassword: String, newPassword: String, confirmPassword: String): Boolean {
		if (TextUtils.isEmpty(oldPassword)) {
			modifyFailed(getString(R.string.mine_modify_failed_old_password_empty))
			return false
		}
		if (TextUtils.isEmpty(newPassword)) {
			modifyFailed(getString(R.string.mine_modify_failed_new_password_empty))
			return false
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			modifyFailed(getString(R.string.mine_modify_failed_confirm_password_empty))
			return false
		}
		if (confirmPassword != newPassword) {
			modifyFailed(getString(R.string.mine_modify_failed_confirm_password_different))
			return false
		}
		return true
	}

	override fun modifySuccess() {
		runOnUiThread {
			toast(getString(R.string.mine_modify_success))
			finish()
		}
	}

	/**
	 * Because verify also calls this on the UI thread, re-enabling the button here is harmless
	 * when it was never disabled.
	 */
	override fun modifyFailed(msg: String) {
		runOnUiThread {
			mBinding.btnConfirm.isEnabled = true
			toast(msg)
		}
	}

	override fun initPresenter(): ModifyPresenterIMPL = ModifyPresenterIMPL(this)
}
