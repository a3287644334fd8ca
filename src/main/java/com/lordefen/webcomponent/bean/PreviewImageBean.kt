/*
 * Holds an index, a current string and a mutable list of URLs.
 */
package com.lordefen.webcomponent.bean

import java.util.ArrayList

data class PreviewImageBean(
    val index: Int,
    val current: String,
    val urls: ArrayList<String>
)
