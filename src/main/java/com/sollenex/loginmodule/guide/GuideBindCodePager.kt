/*
 * Guide page for entering a serial code. The next button validates the text and stores it in
 * MemberModel, then advances through pagerAction. If the text fails the check, it reports an error
 * and stays on this page.
 */
package com.sollenex.loginmodule.guide

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.lordefen.commonsdk.getResString
import com.lordefen.loginrouter.MemberModel
import com.sollenex.loginmodule.R
import java.util.regex.Pattern

/**
 * 绑定串码页面
 */
class GuideBindCodePager(context: Activity, onPagerActionCallBack: OnPagerActionCallBack) :
    Pager(context, onPagerActionCallBack) {
    private val mEdSerialCode = mPager.findViewById<EditText>(R.id.ed_code)
    private val mBtnNext = mPager.findViewById<Button>(R.id.btn_bind_code_next)
    init {
        mBtnNext.setOnClickListener {
            beforeToNext()
        }
    }
    override fun beforeToNext() {
        val serialCode = mEdSerialCode.text.toString()
        if (!checkSerialCode(serialCode)) {
            pagerAction.onError("串码"+getResString(R.string.main_bind_code_enter_tips))
            return
        }
        // The code is saved only after it passes the check, and before onNext is called.
        MemberModel.setSerialCode(serialCode)
        pagerAction.onNext()
    }

    private fun checkSerialCode(serialCode: String?): Boolean {
        // Empty or blank input fails before the pattern runs. Otherwise 4 to 32 ASCII letters or
        // digits are needed: for example, "AB12" passes, while "AB-12" and "ABC" fail.
        return if (serialCode.isNullOrEmpty() || serialCode.isBlank()) {
            false
        } else {
            Pattern.matches("^[A-Za-z0-9]{4,32}\$", serialCode)
        }
    }

    override fun onRelease() {

    }

    override fun getPagerLayoutId(): Int = R.layout.activity_bind_code
}
