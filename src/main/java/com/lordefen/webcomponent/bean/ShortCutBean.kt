/*
 * Groups a url, title, image string and an isRemoveHeader flag, all non-null.
 */
package com.lordefen.webcomponent.bean

data class ShortCutBean(
    val url: String,
    val title: String,
    val isRemoveHeader: Boolean,
    val image: String
)
