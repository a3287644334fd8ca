/*
 * Image-picking request: where images come from and how many.
 */
package com.lordefen.webcomponent.bean

data class ChooseImageBean(
        val sourceType: String,     //图片的来源
        val count: Int              //图片的数量
)
