/*
 * Sends the password change as an authenticated POST of three fields and maps the reply onto the
 * view's callbacks. A network error and an unparsable body both produce the same fixed fallback
 * message. A parsed result with code "1" counts as success; any other code reports the server's
 * message, or the fallback when that message is null. detachView clears the view reference, so
 * replies arriving afterwards reach no view.
 */
package com.sollenex.minemodule.modify

import com.lordefen.commonsdk.net.AjaxRequestUtils
import com.lordefen.commonsdk.net.bean.NormalResult
import com.lordefen.commonsdk.net.mbc.MBCBaseRequest
import com.lordefen.commonsdk.safeToJSON
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ModifyPresenterIMPL(private var modifyView: IModifyContract.IModifyView?) : IModifyContract.IModifyPresenter {

	override fun modify(oldPassword: String, newPassword: String, confirmPassword: String) {
		val content = HashMap<String, String>()
		content["old_password"] = oldPassword
		content["new_password"] = newPassword
		content["confirm_password"] = confirmPassword
		AjaxRequestUtils.getInstance().generatePostRequest("https://pos-api.shop.example/api/user/changePwd", MBCBaseRequest.REQUEST_TYPE_AUTH, content, object : Callback {
			override fun onFailure(call: Call, e: IOException) {
				modifyView?.modifyFailed("网络在开小差，请稍候重试！")
			}

			override fun onResponse(call: Call, response: Response) {
				val result = response.body()?.string().safeToJSON(NormalResult::class.java)
				if (result == null) {
					modifyView?.modifyFailed("网络在开小差，请稍候重试！")
				} else {
					if (result.code == "1") {
						modifyView?.modifySuccess()
					} else {
						modifyView?.modifyFailed(result.result.msg ?: "网络在开小差，请稍候重试！")
					}
				}
			}
		})
	}

	override fun detachView() {
		modifyView = null
	}
}
