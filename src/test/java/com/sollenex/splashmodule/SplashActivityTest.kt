/*
 * Robolectric tests drive SplashActivity through its first-launch consent dialog and its delayed
 * routing. Each test builds the activity with launch(), clicks views in the newest dialog, then
 * checks the FIRST_OPEN preference, the intents recorded on the shadow application and whether the
 * splash is finishing. assertRoutesTo advances the main looper in two steps to pin the one-second
 * delay. The privacy test follows the link's intent into PrivacyStatementActivity and checks its
 * title, page and back button.
 */
package com.sollenex.splashmodule

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.os.Looper
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.loginrouter.MemberModel
import com.lordefen.webcomponent.BridgeWebView
import com.sollenex.homemodule.HomeActivity
import com.sollenex.loginmodule.LoginContainerActivity
import com.lordefen.webcomponent.view.PrivacyStatementActivity
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    private fun launch(): Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** The splash waits one second, then opens [target] and finishes. */
    private fun assertRoutesTo(splash: Activity, target: Class<*>) {
        // Advancing 999 ms and then 1 ms pins the delay exactly: an earlier start fails the null
        // check, and a later one fails the equality.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertNull(app.peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        // Unlike peek, nextStartedActivity removes the intent it returns.
        assertEquals(target.name, app.nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchAgreeStoresConsentAndOpensLogin() {
        val splash = launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dialogView(R.id.btn_agree).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Agreeing is expected to store false, the same value the member test writes to simulate a
        // later launch.
        assertEquals(false, PreferenceManager.getObject(SplashActivity.FIRST_OPEN))
        assertRoutesTo(splash, LoginContainerActivity::class.java)
    }

    @Test
    fun disagreeClosesAndAsksAgainNextLaunch() {
        val splash = launch()
        dialogView(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        // Disagreeing must leave the key unset, so the relaunch below shows the dialog again.
        assertNull(PreferenceManager.getObject(SplashActivity.FIRST_OPEN))
        // Idling past the one-second delay checks that the finishing splash starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(app.peekNextStartedActivity())
        launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun laterLaunchSkipsDialogAndOpensHomeForMember() {
        PreferenceManager.putBoolean(SplashActivity.FIRST_OPEN, false)
        MemberModel.setMemberInfo("13800000001", "")
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertRoutesTo(splash, HomeActivity::class.java)
    }

    @Test
    fun tipsLinkOpensPrivacyStatement() {
        launch()
        val tips = dialogView(R.id.tv_content) as TextView
        val text = tips.text as Spanned
        // single() fails if the tips text holds zero clickable spans or more than one.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("《用户隐私声明》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        link.onClick(tips)
        val intent = app.nextStartedActivity
        // The intent started by the link builds a fresh activity, so the statement screen is
        // checked as that intent configures it.
        val statement = Robolectric.buildActivity(PrivacyStatementActivity::class.java, intent).setup().get()
        assertEquals("用户隐私声明", statement.findViewById<TextView>(R.id.title_name).text)
        // The BridgeWebView's view is cast to the platform WebView so its shadow can report the
        // last loadDataWithBaseURL call.
        val web = statement.findViewById<BridgeWebView>(R.id.webView).view as android.webkit.WebView
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(page.startsWith("<!DOCTYPE html>") && page.contains("<h3>用户隐私声明</h3>"))
        val back = statement.findViewById<View>(R.id.title_back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(statement.isFinishing)
    }
}
