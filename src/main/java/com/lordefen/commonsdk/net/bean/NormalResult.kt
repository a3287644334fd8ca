/*
 * Top-level reply with a string code and a nested HttpResult, both starting non-null.
 */
package com.lordefen.commonsdk.net.bean

/**
 * {"code": "1", "result": {"msg": "..."}}
 */
class NormalResult : BaseResult() {
    var code: String = ""
    var result: HttpResult = HttpResult()
}
