/*
 * Keeps the login flag, account, avatar and device serial code in PreferenceManager, and reads
 * each value fresh on every call. setMemberInfo stores null fields as empty strings and marks the
 * user logged in. clearMemberInfo removes only the three login keys, so the serial code survives
 * logout.
 */
package com.lordefen.loginrouter

import com.lordefen.commonsdk.preference.PreferenceManager

/**
 * 登录用户信息与设备串码，保存在PreferenceManager中
 */
object MemberModel {
    private const val KEY_IS_LOGIN = "member_is_login"
    private const val KEY_ACCOUNT = "member_account"
    private const val KEY_AVATAR = "member_avatar"
    private const val KEY_SERIAL_CODE = "member_serial_code"

    /**
     * False when the flag was never written or after clearMemberInfo removed it.
     */
    fun isLogin(): Boolean = PreferenceManager.getBoolean(KEY_IS_LOGIN, false)

    fun setMemberInfo(account: String?, avatar: String?) {
        PreferenceManager.putString(KEY_ACCOUNT, account ?: "")
        PreferenceManager.putString(KEY_AVATAR, avatar ?: "")
        PreferenceManager.putBoolean(KEY_IS_LOGIN, true)
    }

    fun clearMemberInfo() {
        PreferenceManager.remove(KEY_IS_LOGIN)
        PreferenceManager.remove(KEY_ACCOUNT)
        PreferenceManager.remove(KEY_AVATAR)
    }

    fun getAccount(): String = PreferenceManager.getString(KEY_ACCOUNT)

    fun getAvatar(): String = PreferenceManager.getString(KEY_AVATAR)

    fun getSerialCode(): String = PreferenceManager.getString(KEY_SERIAL_CODE)

    fun setSerialCode(serialCode: String) {
        PreferenceManager.putString(KEY_SERIAL_CODE, serialCode)
    }
}
