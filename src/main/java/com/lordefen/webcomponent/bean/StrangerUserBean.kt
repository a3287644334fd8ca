/*
 * Holds a user id, avatar and nickname, each a non-null string.
 */
package com.lordefen.webcomponent.bean

data class StrangerUserBean (val userId: String,
                             val avatar: String,
                             val nickName: String)
