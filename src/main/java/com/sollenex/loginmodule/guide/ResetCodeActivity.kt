/*
 * Screen for editing the stored serial code. It pre-fills the field from MemberModel, then saves
 * the entry and closes only when it passes checkSerialCode; otherwise it shows an error toast and
 * stays open.
 */
package com.sollenex.loginmodule.guide

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.lordefen.loginrouter.MemberModel
import com.sollenex.loginmodule.R
import com.sollenex.loginmodule.databinding.ActivityBindCodeBinding

import java.util.regex.Pattern

class ResetCodeActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityBindCodeBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityBindCodeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    fun initView() {
        mBinding.mItBack.visibility = View.VISIBLE
        mBinding.mTvBackTarget.visibility = View.VISIBLE
        // Both back controls close the screen without saving the edited code.
        mBinding.mItBack.setOnClickListener {
            finish()
        }
        mBinding.mTvBackTarget.setOnClickListener {
            finish()
        }
        // The field starts with the stored code, so pressing finish without edits saves the same
        // value again.
        mBinding.edCode.setText(MemberModel.getSerialCode())

        mBinding.btnBindCodeNext.text = getString(R.string.common_text_finish)
        mBinding.btnBindCodeNext.setOnClickListener {
            saveCodeAndFinish()
        }
    }

    private fun saveCodeAndFinish() {
        val code = mBinding.edCode.text.toString()
        if (!checkSerialCode(code)) {
            Toast.makeText(this, getString(R.string.main_bind_code_error_code), Toast.LENGTH_LONG)
                .show()
        } else {
            MemberModel.setSerialCode(code)
            finish()
        }
    }

    /**
     * Accepts 4 to 32 ASCII letters or digits: "AB12" passes, while "ab" (too short) and "AB-12"
     * (hyphen) fail; blank input is rejected before the regex runs.
     */
    private fun checkSerialCode(serialCode: String): Boolean {
        return if (serialCode.isEmpty() || serialCode.isBlank()) {
            false
        } else
            Pattern.matches("^[A-Za-z0-9]{4,32}$", serialCode)
    }
}
