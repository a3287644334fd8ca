/*
 * Holds shared Glide transformations built once with a 4 dp radius, and a helper that loads a URL
 * into an ImageView with no transformation.
 */
package com.lordefen.commonsdk.glide

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lordefen.commonsdk.ui.dp2px

/**
 * 封装glide变换
 */
object GlideUtil {
    val avatarTransform = MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(dp2px(4)))
    /**
     * Rounds only the bottom corners, whereas avatarTransform rounds all four after cropping.
     */
    val locationSnapTransform = MultiTransformation<Bitmap>(CenterCropRoundCorners(dp2px(4)))

    fun loadImage(url: String, iv: ImageView) {
        Glide.with(iv.context).load(url).into(iv)
    }
}
