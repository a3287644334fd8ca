/*
 * Login guide page. The login button checks that both fields are non-empty, disables itself, and
 * runs pagerAction.doLogin on the IO dispatcher from a coroutine on the main thread. On success it
 * navigates to "/home/main" and finishes the host activity. On failure it re-enables the button
 * and restores its text. The reset icon opens ResetCodeActivity.
 */
package com.sollenex.loginmodule.guide

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.lordefen.commonsdk.getResString
import com.lordefen.route.Navigator
import com.sollenex.loginmodule.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideLoginPager(context: Activity, onPagerActionCallBack: OnPagerActionCallBack) :
    Pager(context, onPagerActionCallBack) {
    private val mEdUserName = mPager.findViewById<EditText>(R.id.mEdUserName)
    private val mEdPassword = mPager.findViewById<EditText>(R.id.mEdPassword)
    private val mIvResetCode = mPager.findViewById<ImageView>(R.id.mIvReset)
    val mBtn = mPager.findViewById<Button>(R.id.mBtnLogin)

    init {
        mBtn.setOnClickListener {
            beforeToNext()
        }
        mIvResetCode.setOnClickListener {
            resetCode()
        }
    }

    override fun getPagerLayoutId() = R.layout.activity_login

    override fun beforeToNext() {
        val userName = mEdUserName.text.toString()
        val password = mEdPassword.text.toString()
        if (!verifyParams(
                userName,
                password
            )
        ) {
            pagerAction.onError(context.getString(R.string.main_login_text_verify_failed))
            return
        }
        // Disabling the button stops a second tap from starting another login while one is
        // running.
        mBtn.apply {
            isEnabled = false
            text = getResString(R.string.main_login_logging_in)
        }
        // Launched on Main so the button can be updated after doLogin returns, while doLogin
        // itself runs on IO.
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                pagerAction.doLogin(
                    userName,
                    password
                )
            }
            try {
                // A false result from doLogin means the login failed, so the button returns to its
                // normal label.
                if (!result) {
                    mBtn.apply {
                        isEnabled = true
                        text = getResString(R.string.main_login_text_login)
                    }
                } else {
                    // Same route as HomeCommon.ROUTE_HOME. Finishing the host activity takes the
                    // login flow off the back stack.
                    Navigator.navigateActivity("/home/main")
                    context.finish()
                }
            } catch (e: Exception) {
                Log.e("login failed", e.toString())
            }
        }

    }

    private fun verifyParams(userName: String?, password: String?): Boolean {
        return if (null == userName || null == password) {
            false
        } else {
            // Only emptiness is checked, so whitespace-only input passes; for example, a password
            // of " " is accepted.
            userName.length > 0 && password.length > 0
        }
    }

    private fun resetCode() {
        context.startActivity(Intent(context, ResetCodeActivity::class.java))
    }

    override fun onRelease() {
    }
}
