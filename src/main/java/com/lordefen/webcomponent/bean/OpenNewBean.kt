/*
 * Request to open a page: title, url, replace/header flags, params.
 */
package com.lordefen.webcomponent.bean

data class OpenNewBean(
        val pageTitle:String,
        val url: String,
        val isReplace: Boolean,
        val isRemoveHeader: Boolean,
        val params: String?
)
