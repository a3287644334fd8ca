/*
 * Center-crops the source bitmap to the target size, then paints it through a clamped BitmapShader
 * as a rounded rectangle onto a cleared ARGB_8888 bitmap taken from the pool. The top two corners
 * are then repainted as squares, so only the bottom corners end up rounded. The disk cache key is
 * a fixed ID string followed by the radius as four big-endian bytes.
 */
package com.lordefen.commonsdk.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 圆角 + 中间裁剪
 */
class CenterCropRoundCorners(private val roundingRadius: Int) : BitmapTransformation() {
    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Adding the radius to the key keeps results for different radii apart in the disk cache.
        messageDigest.update(
            ByteBuffer.allocate(4)
                .putInt(roundingRadius).array())
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int,
                           outHeight: Int
    ): Bitmap {
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val result = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(result)
        // A pooled bitmap may still hold old pixels, so it is cleared first; otherwise the area
        // outside the rounded corners would not be transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(rectF, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        // 顶部两角重绘为直角，仅保留底部圆角
        canvas.drawRect(0f, 0f, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        // Mirrors the left square on the right edge: with a width of 100 and a radius of 12, it
        // covers x from 88 to 100 and y from 0 to 12.
        canvas.drawRect(canvas.width - roundingRadius.toFloat(), 0f, canvas.width.toFloat(),
            roundingRadius.toFloat(), paint)
        canvas.setBitmap(null)
        // centerCrop can return the input itself, and that bitmap belongs to the caller; only a
        // separate intermediate copy goes back to the pool.
        if (bitmap != toTransform) {
            pool.put(bitmap)
        }
        return result
    }
}
