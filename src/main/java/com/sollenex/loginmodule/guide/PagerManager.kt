/*
 * Drives a swipe-disabled ViewPager2 of guide pages and serves as their shared callback. Pages
 * move it with onNext and onBack and report errors through a log and a toast. They also call
 * doLogin, which posts the credentials, stores or clears the token and member info, then advances
 * or reports on the main thread.
 */
package com.sollenex.loginmodule.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewpager2.widget.ViewPager2

import com.lordefen.commonsdk.safeToJSON
import com.lordefen.commonsdk.net.AjaxRequestUtils
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.commonsdk.net.mbc.MBCBaseRequest
import com.lordefen.loginrouter.MemberModel
import com.lordefen.loginrouter.bean.UserInfoBean
import com.sollenex.loginmodule.adapter.GuideAdapter

import java.util.HashMap

class PagerManager(private val mContext: Activity) :
    Pager.OnPagerActionCallBack {
    val mPagers = arrayListOf<Pager>()
    val mVPGuide = ViewPager2(mContext)

    init {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mPagers.add(GuideLoginPager(mContext, this).apply {
            getPager().layoutParams = params
        })

        mVPGuide.apply {
            layoutParams = params
            isUserInputEnabled = false
            adapter = GuideAdapter().apply {
                setData(mPagers)
            }
        }
    }

    override fun onError(msg: String) {
        Log.e(PagerManager::class.simpleName, msg)
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    override fun onNext() {
        // ViewPager2 clamps the index to the adapter's range, so with one page this stays on page
        // 0.
        mVPGuide.currentItem = mVPGuide.currentItem + 1
    }

    override fun onBack() {
        mVPGuide.currentItem = mVPGuide.currentItem - 1
    }

    override fun doLogin(userName: String, password: String): Boolean {
        var isSuccess = false
        val params = HashMap<String, String>()
        params["phone"] = userName
        params["password"] = password
        val resultBean = AjaxRequestUtils.getInstance().generatePost(
            "https://shop-api.example/api/user/LoginByPwd",
            MBCBaseRequest.REQUEST_TYPE_BASE,
            params
        ).safeToJSON(UserInfoBean::class.java)
        // Only a parsed body with code 1 counts as success; if its result is null, the method
        // still returns true but leaves the token and member info as they were.
        if (resultBean != null && resultBean.code == 1) {
            isSuccess = true
            resultBean.result?.let {
                TokenManager.updateAuthToken(it.auth_token ?: "")
                MemberModel.setMemberInfo(it.user_info?.account, it.user_info?.avatar)
            }
        } else {
            // Any failure, including an unparsed response, clears the token and member info so no
            // earlier login stays active.
            TokenManager.updateAuthToken("")
            MemberModel.clearMemberInfo()
        }
        // Page moves and toasts touch views, so they are posted to the main thread; the return
        // value is fixed before the posted block runs.
        Handler(Looper.getMainLooper()).post {
            if (isSuccess) {
                onNext()
            } else {
                onError(
                    resultBean?.result?.msg
                        ?: "\u7f51\u7edc\u5728\u5f00\u5c0f\u5dee\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01"
                )
            }
        }
        return isSuccess
    }

    fun release() {
        for (pager in mPagers) {
            pager.onRelease()
        }
    }
}
