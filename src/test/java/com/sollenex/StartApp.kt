/*
 * Draws the launcher's window and, when still showing, the latest dialog onto one bitmap the size
 * of the activity window. Each window is centred, and they are drawn in order so the dialog lands
 * on top. The walk over each window's views collects the visible, non-blank texts.
 */
package com.sollenex

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollenex.splashmodule.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: boots CommonApplication and the launcher activity under Robolectric,
 * saves the screen as target/start-screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The activity window comes first, and its size sets the bitmap's size.
        val windows = mutableListOf(activity.window.decorView)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // Only the latest dialog is checked, and only if it is still showing.
        if (dialog != null && dialog.isShowing) windows.add(dialog.window!!.decorView)
        val screen = windows[0]
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { view ->
            canvas.save()
            // Each window is centred: a 300 px wide dialog on a 1080 px screen shifts right by
            // (1080 - 300) / 2 = 390 px, and the activity window itself shifts by zero.
            canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
            view.draw(canvas)
            // Restoring undoes the translation, so the next window starts from the untranslated
            // canvas.
            canvas.restore()
            texts(view).forEach { println(it) }
        }
        val file = File("target/start-screen.png")
        // The target/ directory must already exist for the stream to open, and PNG ignores the
        // quality value.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to ${file.absolutePath}")
    }

    /**
     * Depth-first walk: a hidden view prunes its whole subtree. Blank TextViews, which include
     * buttons, are dropped, and other leaf views give nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
