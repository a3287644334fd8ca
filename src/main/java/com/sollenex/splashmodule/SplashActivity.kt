/*
 * Splash screen that, on first launch, shows a non-cancelable privacy dialog before routing, and
 * otherwise routes straight on. Agreeing stores FIRST_OPEN as false so later launches skip the
 * dialog. Disagreeing finishes the activity without storing anything, so the dialog appears again
 * next time. Routing waits one second, then opens home for a logged-in member, or login with a
 * shared-element transition on the splash icon, finishing the splash either way.
 */
package com.sollenex.splashmodule

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.commonsdk.ui.UIUtil
import com.lordefen.loginrouter.MemberModel
import com.lordefen.route.Navigator

class SplashActivity : AppCompatActivity() {
	private lateinit var icon: ImageView

	override fun onCreate(savedInstanceState: Bundle?) {
		UIUtil.applyDensity(this, application)
		super.onCreate(savedInstanceState)
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		// requestFeature must come before setContentView or Android throws; content transitions
		// are what let the icon animate into the login screen.
		window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
		this.setContentView(R.layout.activity_splash)
		icon = findViewById(R.id.splash_icon)
		// The default of true makes a missing key count as a first launch.
		if (PreferenceManager.getBoolean(FIRST_OPEN, true)) {
			showPrivacyStatement()
		} else {
			jumpToNextPage()
		}
	}

	private fun showPrivacyStatement() {
		val builder = AlertDialog.Builder(this)
		val view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_statement, null)
		val tvContent = view.findViewById<TextView>(R.id.tv_content)
		val tips = getString(R.string.splash_text_privacy_statement_tips)
		val spannableTips = SpannableString(tips)
		// The statement link sits at a fixed offset from the end of the tips text
		spannableTips.setSpan(object : ClickableSpan() {
			override fun onClick(widget: View) {
				Navigator.navigateActivity("/web/statement")
			}

			override fun updateDrawState(ds: TextPaint) {
				ds.color = ContextCompat.getColor(this@SplashActivity, R.color.common_them_color)
				ds.isUnderlineText = false
			}
		}, tips.length - 35, tips.length - 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		tvContent.text = spannableTips
		tvContent.movementMethod = LinkMovementMethod.getInstance()
		builder.setView(view)
		// Back presses and outside taps cannot close it, so the user must pick one of the two
		// buttons.
		builder.setCancelable(false)
		val alertDialog = builder.create()
		view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
			alertDialog.dismiss()
			this.finish()
		}
		view.findViewById<View>(R.id.btn_agree).setOnClickListener {
			PreferenceManager.putBoolean(FIRST_OPEN, false)
			alertDialog.dismiss()
			jumpToNextPage()
		}
		alertDialog.show()
	}

	private fun jumpToNextPage() {
		// The options pair the icon with the transition name "image"; only the login path uses
		// them.
		val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, icon, "image")
		// Keeps the splash visible for one second before routing, unless the user has left it by
		// then. The splash finishes on either path, so back does not return to it.
		icon.postDelayed({
			if (isFinishing) return@postDelayed
			if (MemberModel.isLogin()) {
				// Home is opened without the transition options, so only login gets the icon
				// animation.
				Navigator.navigateActivity("/home/main")
				finish()
			} else {
				val intent = Intent(this, Navigator.getNavigateDestination("/login/login"))
				startActivity(intent, options.toBundle())
				finish()
			}
		}, 1000)
	}

	companion object {
		const val FIRST_OPEN = "firstOpen"
	}
}
