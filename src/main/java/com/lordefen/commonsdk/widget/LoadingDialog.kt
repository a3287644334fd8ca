/*
 * Keeps one shared loading dialog in the companion's dialog field. getDialog builds and configures
 * it without showing it, show does the same and then displays it, and dismiss hides it and clears
 * the field. Both builders reuse the current dialog only while it is showing; otherwise they
 * replace it with a new one bound to the given context. The spinner animation starts whenever the
 * window's focus changes.
 */
package com.lordefen.commonsdk.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lordefen.commonsdk.R

class LoadingDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    /**
     * This runs on both gaining and losing focus, and it needs spinnerImageView in progress_hud to
     * have an AnimationDrawable background, otherwise the cast throws.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val imageView = findViewById<View>(R.id.spinnerImageView) as ImageView
        val spinner = imageView.background as AnimationDrawable
        spinner.start()
    }

    companion object {

        /**
         * Shared by every caller, so only one loading dialog is tracked at a time, and it holds on
         * to the context it was built with.
         */
        var dialog: LoadingDialog? = null

        /**
         * Returns null for a finishing activity and returns the current dialog if it is showing;
         * otherwise it returns a new, unshown dialog that the caller must show.
         */
        fun getDialog(context: Context, message: CharSequence?): LoadingDialog? {
            if (context is Activity) {
                if (context.isFinishing) {
                    return null
                }
            }
            // A dialog that exists but is not showing is thrown away and rebuilt with the new
            // context and message.
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    return dialog
                }
            }
            dialog = LoadingDialog(context, R.style.dialog)
            dialog!!.setTitle("")
            dialog!!.setContentView(R.layout.progress_hud)
            // A null or empty message hides the text view, leaving only the spinner.
            if (message == null || message.isEmpty()) {
                dialog!!.findViewById<View>(R.id.message).visibility = View.GONE
            } else {
                val txt = dialog!!.findViewById<TextView>(R.id.message)
                txt.text = message
            }
            // The window attributes are changed and then set again so that centering and a light
            // 0.2 dim take effect.
            val lp = dialog!!.window?.attributes
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.2f
            dialog!!.window?.attributes = lp

            return dialog
        }

        /**
         * Follows the same steps as getDialog and then shows the dialog, so calling it again while
         * a dialog is visible leaves that dialog's message unchanged.
         */
        fun show(context: Context, message: CharSequence?): LoadingDialog? {
            if (context is Activity) {
                if (context.isFinishing) {
                    return null
                }
            }
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    return dialog
                }
            }
            dialog = LoadingDialog(context, R.style.dialog)
            dialog!!.setTitle("")
            dialog!!.setContentView(R.layout.progress_hud)
            if (message == null || message.isEmpty()) {
                dialog!!.findViewById<View>(R.id.message).visibility = View.GONE
            } else {
                val txt = dialog!!.findViewById<TextView>(R.id.message)
                txt.text = message
            }

            val lp = dialog!!.window?.attributes
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.2f
            dialog!!.window?.attributes = lp
            dialog!!.show()
            return dialog
        }

        /**
         * JvmStatic exposes this to Java as a plain static method.
         */
        @JvmStatic
        fun dismiss(context: Context) {
            try {
                // When the caller's activity is finishing, the reference is cleared without
                // calling dismiss.
                if (context is Activity) {
                    if (context.isFinishing) {
                        dialog = null
                        return
                    }
                }
                if (dialog == null) {
                    return
                }
                if (!dialog!!.isShowing) {
                    return
                }
                // This checks the dialog's own context, which can differ from the context passed
                // in.
                val mContext = dialog!!.context
                if (mContext is Activity) {
                    if (!mContext.isFinishing) {
                        dialog!!.dismiss()
                    }
                } else {
                    dialog!!.dismiss()
                }
                dialog = null
            } catch (e: Exception) {
                e.printStackTrace()
                dialog = null
            } finally {
                // The finally block runs after every return as well, so each path ends with dialog
                // set to null.
                dialog = null
            }
        }
    }

}
