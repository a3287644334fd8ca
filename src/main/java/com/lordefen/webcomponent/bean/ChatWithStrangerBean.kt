/*
 * Payload pairing a user id with that stranger's profile; both nullable.
 */
package com.lordefen.webcomponent.bean

data class ChatWithStrangerBean(val userId: String?,
                                val user: StrangerUserBean?)
