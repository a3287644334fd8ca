/*
 * Holds the password login endpoint address on top of CommonAPI.
 */
package com.sollenex.loginmodule

import com.lordefen.commonsdk.net.CommonAPI

object LoginAPI : CommonAPI() {
    //登入接口
    const val LOGIN = "https://api.shop.example/api/user/LoginByPwd"
}
