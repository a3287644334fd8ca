/*
 * Fills the profile screen from MemberModel's stored account and avatar each time the view is
 * created. Three rows are wired to open screens: password change, the bluetooth printer chooser
 * and settings. The avatar is loaded by Glide, bound to this fragment's lifecycle, with
 * GlideUtil.avatarTransform.
 */
package com.sollenex.minemodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.synerel.dw.bluetoothprinterlib.ui.ChoosePrinterActivity
import com.bumptech.glide.Glide
import com.lordefen.commonbase.BasicFragment
import com.lordefen.commonsdk.glide.GlideUtil
import com.lordefen.loginrouter.MemberModel
import com.sollenex.minemodule.databinding.FragmentMineBinding
import com.sollenex.minemodule.modify.ModifyPasswordActivity
import com.sollenex.minemodule.setting.SettingActivity

/**
 * 我的
 */
class MineFragment : BasicFragment<FragmentMineBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows an empty string when no account is stored.
        mBinding.mTvAccount.text = MemberModel.getAccount()
        Glide.with(this).load(MemberModel.getAvatar()).transform(GlideUtil.avatarTransform)
            .into(mBinding.mIvAvatar)
        mBinding.passwordContainer.setOnClickListener {
            startActivity(Intent(requireContext(), ModifyPasswordActivity::class.java))
        }
        mBinding.printerContainer.setOnClickListener {
            // Opens the library's chooser, where the default printer used by later print jobs is
            // picked.
            startActivity(Intent(requireContext(), ChoosePrinterActivity::class.java))
        }
        // scanContainer没有点击事件：本版本没有扫码功能
        mBinding.settingContainer.setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
    }
}
