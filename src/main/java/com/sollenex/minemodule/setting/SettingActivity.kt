/*
 * Wires the title bar and the settings rows in initView, which onCreate runs once. Back closes the
 * screen, and clear cache calls WebCommon.clearCache and then shows a toast. Privacy opens the
 * statement route, and about shows the app label and version in a dialog. Logout clears stored
 * credentials and finishes; no navigation happens here.
 */
package com.sollenex.minemodule.setting

import android.os.Bundle
import android.view.View
import com.lordefen.commonbase.mvp.MBCTitleActivity
import com.lordefen.commonbase.mvp.contract.EmptyPresenter
import com.lordefen.commonbase.widget.MBCAlertDialog
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.loginrouter.MemberModel
import com.lordefen.route.Navigator
import com.lordefen.webrouter.WebCommon
import com.sollenex.minemodule.R
import com.sollenex.minemodule.databinding.ActivitySettingBinding

class SettingActivity : MBCTitleActivity<ActivitySettingBinding, EmptyPresenter>() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initView()
	}

	fun initView() {
		mTitleBinding.titleBack.visibility = View.VISIBLE
		mTitleBinding.titleName.text = getString(R.string.mine_setting_title)
		mTitleBinding.titleBack.setOnClickListener { finish() }
		mBinding.tvClearCache.setOnClickListener {
			WebCommon.clearCache()
			toast(R.string.mine_setting_clear_cache_success)
		}
		mBinding.tvPrivacy.setOnClickListener {
			Navigator.navigateActivity(WebCommon.ROUTE_WEB_STATEMENT)
		}
		mBinding.tvAbout.setOnClickListener { showAbout() }
		mBinding.btnLogout.setOnClickListener { logout() }
	}

	private fun showAbout() {
		val appName = applicationInfo.loadLabel(packageManager).toString()
		val versionName = packageManager.getPackageInfo(packageName, 0).versionName
		MBCAlertDialog(this, appName, getString(R.string.mine_setting_about_version, versionName)).show()
	}

	private fun logout() {
		// Written as an empty string rather than removed, so TokenManager.authToken reads ""
		// afterwards.
		TokenManager.updateAuthToken("")
		// After this, MemberModel.isLogin() returns false, while the serial code is kept.
		MemberModel.clearMemberInfo()
		// HomeActivity's guard opens the login screen when the user returns there.
		finish()
	}

	/**
	 * Nothing on this screen needs presenter logic, so the empty presenter meets the base class's
	 * requirement.
	 */
	override fun initPresenter(): EmptyPresenter = EmptyPresenter()
}
