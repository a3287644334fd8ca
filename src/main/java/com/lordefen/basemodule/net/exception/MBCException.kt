package com.lordefen.basemodule.net.exception

class MBCException : Throwable() {

    companion object {
        const val ACCESS_TOKEN_ERROR = 1         //accesstoken 错误

        /**
         * Codes are chained from ACCESS_TOKEN_ERROR, so they run 1 to 4 in declaration order.
         */
        const val ACCESS_TOKEN_TIMEOUT = ACCESS_TOKEN_ERROR + 1   //accesstoken  超时

        const val ACCESS_TOKEN_NOT_EXIST = ACCESS_TOKEN_TIMEOUT + 1   //accesstoken  不存在

        const val AUTH_TOKEN_ERROR = ACCESS_TOKEN_NOT_EXIST + 1   // auth_token 错误
    }
}
