/*
 * Shows a prompt dialog with a title, a message, an OK button and an optional cancel button, and
 * reports the choice to an AlertDialogUser callback. The constructors only store the text,
 * callback, bundle and flags, and they let a touch outside the dialog cancel it. onCreate inflates
 * the layout and applies the stored values. Pressing either button first dismisses the dialog,
 * then passes true or false with the stored bundle to the callback if one was given.
 */
package com.lordefen.commonbase.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.lordefen.commonbase.R
import com.lordefen.commonbase.theme.Lordefen

/**
 * alertdialog
 *
 */
class MBCAlertDialog : Dialog {
    /**
     * This is null for the constructors that take no callback, and then the buttons only dismiss
     * the dialog.
     */
    private var user: AlertDialogUser? = null
    /**
     * It is passed back unchanged to onResult and may be null.
     */
    private var bundle: Bundle? = null
    private var msg: String? = null
    private var title: String? = null
    private var showCancel = false
    /**
     * Custom button labels: a null or empty value keeps the layout's own text.
     */
    private var strOk: String? = null
    private var strCancel: String? = null

    constructor(context: Context, title: String?, msg: String?, bundle: Bundle?, user: AlertDialogUser, showCancel: Boolean) : super(context) {
        this.title = title
        this.msg = msg
        this.user = user
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context: Context,
        titleId: Int,
        msgId: Int,
        bundle: Bundle,
        user: AlertDialogUser,
        showCancel: Boolean,
    ) : super(context) {
        // Resource strings are resolved here, so an unknown id throws Resources.NotFoundException
        // when the dialog is constructed.
        title = context.resources.getString(titleId)
        msg = context.resources.getString(msgId)
        this.user = user
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, titleId: Int, msgId: Int) : super(context) {
        title = context.resources.getString(titleId)
        msg = context.resources.getString(msgId)
        setCanceledOnTouchOutside(true)
    }

    /**
     * The title falls back to the common prompt string.
     */
    constructor(context: Context, msgId: Int) : super(context) {
        title = context.resources.getString(R.string.common_text_prompt)
        msg = context.resources.getString(msgId)
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, title: String, msg: String) : super(context) {
        this.title = title
        this.msg = msg
        setCanceledOnTouchOutside(true)
    }

    constructor(context: Context, title: String, msg: String, bundle: Bundle, user: AlertDialogUser, showCancel: Boolean, strOk: String?, strCancel: String?, ) : super(context) {
        this.title = title
        this.msg = msg
        this.user =  user
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
        this.strOk = strOk
        this.strCancel = strCancel
    }

    constructor(context: Context, msg: String) : super(context) {
        title = context.resources.getString(R.string.common_text_prompt)
        this.msg = msg
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mbc_alert_dialog)
        val btCancel = findViewById<Button>(R.id.btn_cancel)
        val btnOk = findViewById<Button>(R.id.btn_ok)
        val theme = Lordefen.getLordefenTheme()
        btnOk.setTextColor(theme.getLittleBtnNormalColor())
        val txtTitle = findViewById<TextView>(R.id.title)
        // Besides setTitle, the layout's own title view is filled below when the title is
        // non-null.
        setTitle(title)


        if(!strOk.isNullOrEmpty()){
            btnOk.text=strOk
        }
        if(!strCancel.isNullOrEmpty()){
            btCancel.text=strCancel
        }
        val listener = View.OnClickListener { view ->
            if (view.id == R.id.btn_ok) {
                onOk()
            } else if (view.id == R.id.btn_cancel) {
                onCancel()
            }
        }
        btCancel.setOnClickListener(listener)
        btnOk.setOnClickListener(listener)

        if (title != null) {
            txtTitle.text = title
        }
        // Cancel is only ever made visible here and never hidden, so its default visibility comes
        // from the layout.
        if (showCancel) {
            btCancel.visibility = View.VISIBLE
        }
        // A null message leaves the layout's message text unchanged.
        if (msg != null) {
            val txtMessage = findViewById<TextView>(R.id.alert_message)
            txtMessage.text = msg
        }
    }

    /**
     * The dialog is dismissed before the callback runs, so the callback sees it already closing.
     */
    fun onOk() {
        dismiss()
        if (user != null) {
            user!!.onResult(true, bundle)
        }
    }

    fun onCancel() {
        dismiss()
        if (user != null) {
            user!!.onResult(false, bundle)
        }
    }

    /**
     * confirmed is true for OK and false for cancel, and bundle is whatever the constructor
     * received.
     */
    interface AlertDialogUser {
        fun onResult(confirmed: Boolean, bundle: Bundle?)
    }

}
