/*
 * Measures the soft keyboard's height using a zero-width, full-height popup that resizes along
 * with the input method. On each layout pass, it compares the bottom of the visible frame with the
 * largest bottom seen so far. It saves the difference under "keyboardHeight" in PreferenceManager
 * when the value is non-zero and has changed, then passes it to the listener. The popup has to be
 * attached through show() before any layout callbacks arrive.
 */
package com.lordefen.commonsdk.widget

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

import com.lordefen.commonsdk.preference.PreferenceManager

class KeyboardListener(val activity: Activity) : PopupWindow(), ViewTreeObserver.OnGlobalLayoutListener {

    private val rootView: View = View(activity)

    private var heightMax: Int = 0

    init {
        contentView = rootView
        setBackgroundDrawable(ColorDrawable(0))
        // A width of 0 keeps the popup invisible and out of the way of touches, while MATCH_PARENT
        // height plus ADJUST_RESIZE makes its frame shrink when the keyboard opens.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        //监听全局Layout变化
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun show() {
        if (!isShowing) {
            val rootview = activity.window.decorView
            // Posting to the decor view's queue defers showAtLocation until that view has been
            // laid out and can host the popup at the top-left corner.
            rootview.post { showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0) }
        }
    }


    private var onKeyboardStatusChangeListener: ((Int) -> Unit)? = null

    fun setOnKeyboardStatusChangeListener(listener: (Int) -> Unit) {
        this.onKeyboardStatusChangeListener = listener
    }

    override fun onGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        // heightMax only ever grows, so it holds the keyboard-closed bottom; for example, a bottom
        // of 1920 while closed and 1100 while open gives 820.
        if (r.bottom > heightMax) {
            heightMax = r.bottom
        }
        // the keyboard covers the gap between the largest seen bottom and the current one
        val keyboardHeight = heightMax - r.bottom
        // A closed keyboard gives 0, which is not saved, so the preference keeps the last height
        // seen while the keyboard was open.
        if (keyboardHeight != 0 && keyboardHeight != PreferenceManager.getInt("keyboardHeight")) {
            PreferenceManager.putInt("keyboardHeight", keyboardHeight)
        }
        // The listener is called on every layout pass and receives 0 when the keyboard is closed.
        onKeyboardStatusChangeListener?.invoke(keyboardHeight)
    }

}
