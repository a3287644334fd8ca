/*
 * Image helpers built on Glide and android.graphics: loading URLs into views or blocking until a
 * Bitmap is ready, decoding files at reduced size, undoing EXIF rotation, scaling drawables, and
 * writing bitmaps to files or Base64. compressImage chains getSmallBitmap, a bounds pass then
 * calculateInSampleSize against 480x800, with readPictureDegree and rotateBitmap before writing
 * JPEG to the target. loadImage(Context, String) and saveImgFormNet go through loadUrl, which
 * waits on a Glide future, so they must run off the main thread. Most writers report failure as
 * false or null instead of throwing.
 */
package com.lordefen.commonsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.util.Util.assertBackgroundThread

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException

fun loadImage(context: Context, url: String, imageView: ImageView) {
    Glide.with(context)
        .load(url)
        .into(imageView)
}

fun loadImageWithRound(context: Context, url: String, imageView: ImageView,round:Int) {
    // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image, with
    // round as the corner radius in pixels.
    Glide.with(context)
        .load(url)
        .transform(MultiTransformation(CenterCrop(), RoundedCorners(round)))
        .into(imageView)
}

fun loadUrl(
    context: Context,
    url: String,
    width:Int?=null,
    height:Int?=null,
    round: Int? = null
): Bitmap? {
    val builder=Glide.with(context).asBitmap()
        .load(url)
    if (round != null) {
        builder.transform(MultiTransformation(CenterCrop(), RoundedCorners(round)))
    } else {
        builder.transform(CenterCrop())
    }
    // get() blocks until Glide finishes, and load failures arrive as ExecutionException. Without
    // both width and height, submit() asks for the original size.
    return if (width!=null&&height!=null){
        builder.submit(width, height).get()
    }else{
        builder.submit().get()
    }

}



/**
 * inSampleSize 4 decodes a quarter of each dimension, one sixteenth of the pixels, and RGB_565
 * uses two bytes per pixel with no alpha.
 */
fun getOptions(): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    options.inTempStorage = ByteArray(100 * 1024)
    options.inPreferredConfig = Bitmap.Config.RGB_565
    options.inPurgeable = true
    options.inSampleSize = 4
    options.inInputShareable = true
    return options
}

/**
 * Maps the EXIF orientation tag to clockwise degrees. Flipped or transposed orientations, a
 * missing tag and an unreadable file all give 0.
 */
fun readPictureDegree(path: String?):Int {
    var degree = 0
    try {
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return degree
}

fun pathToBitmap(path: String?): Bitmap? {
    var bitmapSimple = BitmapFactory.decodeFile(path, getOptions()) ?: return null
    var matrix = Matrix()
    var width = bitmapSimple.width
    var height = bitmapSimple.height
    var degree = readPictureDegree(path)
    matrix.setRotate(degree.toFloat())
    var regetBitmap = Bitmap.createBitmap(bitmapSimple, 0, 0, width, height, matrix, true);
    return regetBitmap
}

/**
 * PNG is lossless, so the quality of 100 is ignored by the encoder. The bytes are copied out
 * before the stream closes, and with needRecycle the bitmap must not be used afterwards.
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }

    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return result
}

/**
 * The head folder under external storage is created on each call whatever path is. The PNG goes to
 * path, and an IOException gives false.
 */
fun saveImg(bitmap: Bitmap, path: String, quality: Int = 90): Boolean {
    val file = File(Environment.getExternalStorageDirectory(), "head")
    if (!file.exists()) {
        file.mkdir()
    }
    var fs: FileOutputStream? = null
    val imageFile = File(path)
    try {
        fs = FileOutputStream(imageFile)
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, fs)
        fs.flush()
        fs.close()
    } catch (e: IOException) {
        fs?.close()
        return false
    }
    return true
}

/**
 * Base64转化成bitmap
 * @param string
 * */
fun base64ToBitmap(string: String?): Bitmap? {

    var bitmap: Bitmap? = null
    try {
        // Malformed Base64 makes decode throw IllegalArgumentException, which is caught here.
        // Bytes that are not an image make decodeByteArray return null. Both give a null result.
        val bitmapArray = Base64.decode(string, Base64.DEFAULT)
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray!!.size)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return bitmap
}

fun bitmapToBase64(bitmap: Bitmap): String? {
    val baos = ByteArrayOutputStream()
    /**
     * 压缩只对保存有效果bitmap还是原来的大小
     */
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
}

/**
 * 质量压缩方法
 *
 * @param filePath 原图路径
 * @param targetPath 压缩后图片的存放路径
 * @param quality 压缩质量
 * @return 压缩后图片的路径
 */
fun compressImage(filePath: String, targetPath: String, quality: Int): String? {
    var bitmap = getSmallBitmap(filePath)
    var degree = readPictureDegree(filePath)
    if (degree != 0) {
        bitmap = rotateBitmap(bitmap, degree)
    }
    val file = File(targetPath)
    try {
        // An existing target is deleted first; otherwise its parent directories are made so that
        // the FileOutputStream can open.
        if (!file.exists()) {
            file.parentFile?.let {
                it.mkdirs()
            }
        } else {
            file.delete()
        }
        val fos = FileOutputStream(file)
        val saved = fos.use { bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        if (saved != true) return null
    } catch (e: Exception) {
        CommonLog.e("ImageUtil compressImage Failed",e.toString())
        return null
    }

    // The path is returned only once the image is written; an undecodable source or an unwritable
    // target gives null.
    return file.path
}


fun getSmallBitmap(filePath: String): Bitmap? {
    val options = BitmapFactory.Options()
    // With inJustDecodeBounds the first decode fills only outWidth and outHeight and allocates no
    // pixels, so the sample size is known before the real decode.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(filePath, options)
    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, 480, 800)
    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false

    return BitmapFactory.decodeFile(filePath, options)
}

fun rotateBitmap(bitmap: Bitmap?, degress: Int): Bitmap? {
    if (bitmap != null) {
        val m = Matrix()
        // postRotate turns about the origin. createBitmap then shifts the result so it starts at
        // 0,0, with width and height swapped for 90 and 270.
        m.postRotate(degress.toFloat())
        val bmp = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width,
            bitmap.height, m, true
        )
        return bmp
    }
    return bitmap
}

fun calculateInSampleSize(
    options: BitmapFactory.Options, reqWidth: Int,
    reqHeight: Int
): Int {
    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    // The smaller rounded ratio is kept so that neither side falls far below the request. For
    // example, 3000x4000 against 480x800 gives widthRatio round(6.25)=6 and heightRatio 5, so the
    // result is 5. An image within bounds keeps 1, and the decoder rounds a non-power-of-two value
    // down to a power of two.
    if (height > reqHeight || width > reqWidth) {
        val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
        val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
        inSampleSize = Math.min(heightRatio, widthRatio)
    }
    return inSampleSize
}

/**
 * 保存图片
 * @param path 保存的路径
 * @param bmp 保存的图片
 * */
fun saveImageToLocal(path: String?, bmp: Bitmap): Boolean {
    // Any old file is removed and recreated empty before writing. The output is JPEG at 90, which
    // has no alpha channel, while the other saveImageToLocal writes PNG.
    val file = File(path)
    if (file.exists()) {
        file.delete()
    }
    try {
        val parentFile = file.parentFile
        parentFile!!.mkdirs()
        file.createNewFile()
    } catch (e: IOException) {
        CommonLog.e("ImageUtil saveImageToLocal Failed",e.toString())
        return false
    }

    val out: FileOutputStream = try {
        FileOutputStream(file)
    } catch (e: FileNotFoundException) {
        CommonLog.e("ImageUtil saveImageToLocal Failed",e.toString())
        return false
    }

    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
    try {
        out.flush()
        out.close()
    } catch (e: IOException) {
        CommonLog.e("ImageUtil saveImageToLocal Failed",e.toString())
        return false
    }

    return true
}


fun loadImage(mContext: Context, url: String): Bitmap? {
    var bitmap: Bitmap? = null
    // Glide's assertBackgroundThread throws IllegalArgumentException on the main thread, because
    // loadUrl blocks on its future.
    assertBackgroundThread();
    try {
        // A 500x500 target with the CenterCrop in loadUrl yields exactly 500x500.
        bitmap = loadUrl(mContext, url, 500, 500)
    } catch (e: ExecutionException) {
        CommonLog.e("ImageUtil loadImage Failed",e.toString())
    } catch (e: InterruptedException) {
        CommonLog.e("ImageUtil loadImage Failed",e.toString())
    }
    return bitmap
}

fun saveImageToLocal(bmp: Bitmap?, path: String, quality: Int = 90): Boolean {
    if (bmp == null) {
        return false
    }
    try {
        FileOutputStream(path).use { out ->
            bmp.compress(Bitmap.CompressFormat.PNG, quality, out)
            return true
        }
    } catch (e: IOException) {
        CommonLog.e("save Image Failed",e.toString())
        return false
    }

}

/**
 * Loads at original size and writes PNG. It blocks like loadUrl, and exceptions from loadUrl
 * propagate to the caller.
 */
fun saveImgFormNet(context: Context, url: String, path: String): Boolean {
    var bitmap: Bitmap? = null
    bitmap=loadUrl(context, url)

    if(bitmap!=null){
        return saveImageToLocal(bitmap, path, 100)
    }
    return false
}


fun getBitmapWithScale(
    name: String,
    context: Context,
    width: Int = 58,
    height: Int = 100
): Bitmap? {
    // An unknown name gives identifier 0; decodeResource then returns null, and so does this.
    var identify = context.resources.getIdentifier(name, "drawable", context.packageName)
    var bitmap = BitmapFactory.decodeResource(context.resources, identify) ?: return null
    var originalHeight = bitmap.height
    // The factors stretch the bitmap to exactly width x height without keeping the aspect ratio.
    // With the defaults, a 116x200 drawable gets 0.5 and 0.5, while a 58x50 one gets 1 and 2.
    val scaleWight = width.toFloat() / bitmap.width
    val scaleHeight = height.toFloat() / originalHeight
    val matrix = Matrix()
    matrix.postScale(scaleWight, scaleHeight)
    val resizeBmp = Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap
            .height, matrix, true
    )
    return resizeBmp
}

fun getBitMapByDrawableName(name: String, context: Context): Bitmap? {
    var identify = context.resources.getIdentifier(name, "drawable", context.packageName)
    var bitmap = BitmapFactory.decodeResource(context.resources, identify)
    bitmap?.let {
        val originHeight = bitmap.height
        // The size is fixed at 58x100, the same as the defaults of getBitmapWithScale; a missing
        // drawable returns null in both.
        val scaleWeight = 58f / bitmap.width
        val scaleHeight = 100f / originHeight
        val matrix = Matrix()
        matrix.postScale(scaleWeight, scaleHeight)
        val resizeBmp = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height,
            matrix, true
        )
        return resizeBmp
    }
    return null
}
