/*
 * Checks the image helpers on bitmaps and files made in each test, with native graphics so decoded
 * sizes and pixels are real. Glide loads finish on the main Looper, so that test polls, idling it,
 * until both ImageViews hold drawables or 5 seconds pass. Glide is torn down after each test so
 * its singleton does not carry over.
 */
package com.lordefen.commonsdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.lordefen.commonsdk.glide.CenterCropRoundCorners
import com.lordefen.commonsdk.glide.GlideUtil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** ImageUtil and the glide helpers on bitmaps drawn here (native graphics, so pixels are real). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 40x20 solid blue bitmap shared by the tests; its width and bottom-right pixel are checked
     * after round trips.
     */
    private val bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun compressImageShrinksAndTurnsUpright() {
        val src = File(app.filesDir, "p.jpg")
        src.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // EXIF orientation 6 means rotated 90 degrees, so the output must be turned upright into
        // portrait.
        ExifInterface(src.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val out = compressImage(src.path, File(app.filesDir, "c/p.jpg").path, 50)!!
        assertTrue(File(out).length() < src.length())
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(out, o)
        // 1600x1200 turned upright is 1200x1600, and 600x800 means both sides were halved on top
        // of the rotation.
        assertEquals(600 to 800, o.outWidth to o.outHeight)
        // A 600x800 image asked for at 800x800 needs no subsampling, so the sample size is 1.
        assertEquals(1, calculateInSampleSize(o, 800, 800))
        assertNull(rotateBitmap(null, 90))
        // The output path lies under the source file, which is not a directory, so nothing can be
        // written and null comes back.
        assertNull(compressImage(src.path, File(src, "x.jpg").path, 50))
    }

    @Test
    fun missingOrUnwritableFilesGiveNullOrFalse() {
        val none = File(app.filesDir, "none").path
        assertNull(pathToBitmap(none))
        assertNull(getBitmapWithScale("none", app))
        assertNull(compressImage(none, File(app.filesDir, "c.jpg").path, 50))
        // saveImg does not create the missing parent and returns false, while saveImageToLocal
        // below creates n/d itself.
        assertFalse(saveImg(bmp, "$none/a.png"))
        assertTrue(saveImg(bmp, File(app.filesDir, "s.png").path))
    }

    @Test
    fun bitmapsThroughBase64FilesAndDrawables() {
        assertEquals(Color.BLUE, base64ToBitmap(bitmapToBase64(bmp))!!.getPixel(39, 19))
        assertNull(base64ToBitmap("@@"))
        val path = File(app.filesDir, "n/d/a.jpg").path
        assertTrue(saveImageToLocal(path, bmp))
        assertEquals(40, BitmapFactory.decodeFile(path).width)
        assertFalse(saveImageToLocal(null, path))
        // Looks up a drawable resource by name and decodes it; an unknown name gives null.
        val d = getBitMapByDrawableName("abc_btn_check_to_on_mtrl_000", app)!!
        assertEquals(58 to 100, d.width to d.height)
        assertNull(getBitMapByDrawableName("none", app))
    }

    @Test
    fun glideLoadsIntoImageViews() {
        val path = File(app.filesDir, "g.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        // Fixed layout params give Glide a target size without a layout pass.
        val views = List(2) { ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(20, 10) } }
        loadImage(app, path, views[0])
        GlideUtil.loadImage(path, views[1])
        val end = System.currentTimeMillis() + 5000
        while (views.any { it.drawable == null } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        views.forEach { assertNotNull(it.drawable) }
    }

    @Test
    fun centerCropRoundCornersRoundsOnlyTheBottom() {
        val out = CenterCropRoundCorners(8).transform(app, BitmapResource.obtain(bmp, Glide.get(app).bitmapPool)!!, 20, 20).get()
        assertEquals(20 to 20, out.width to out.height)
        // Top corners stay blue while bottom corners are transparent, so only the bottom is
        // rounded after the 40x20 source is center-cropped to 20x20.
        assertEquals(listOf(Color.BLUE, Color.BLUE, 0, 0), listOf(out.getPixel(0, 0), out.getPixel(19, 0), out.getPixel(0, 19), out.getPixel(19, 19)))
    }
}
