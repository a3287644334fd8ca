/*
 * Shape of the login reply: code at the top, then token, user info and message under result. Any
 * nested part may be null.
 */
package com.lordefen.loginrouter.bean

/**
 * 登录接口返回，由Gson（safeToJSON）填充
 */
class UserInfoBean {
    var code: Int = 0
    var result: LoginResult? = null

    class LoginResult {
        var auth_token: String? = null
        var user_info: UserInfo? = null
        var msg: String? = null
    }

    class UserInfo {
        var account: String? = null
        var avatar: String? = null
    }
}
