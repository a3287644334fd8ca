/*
 * Pairs text with a mutable ArrayList of image strings.
 */
package com.lordefen.webcomponent.bean

import java.util.ArrayList

data class SuperShareBean (val text: String,
                           val images: ArrayList<String>)
