/*
 * End-to-end tests of the mine tab and the screens it opens. Each test starts at the splash, logs
 * in through the API server and opens home's second tab. The tests check the account label and
 * Glide's avatar request, down to a pixel of the drawn image, and that each row starts its screen.
 * They also cover the password screen's local checks and server round trip, and the settings
 * screen's cache, privacy, about and logout actions. The password test changes a server-side
 * password and restores it in a finally block, so the accounts stay as later runs expect.
 */
package com.sollenex.minemodule

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.synerel.dw.bluetoothprinterlib.ui.ChoosePrinterActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.lordefen.commonbase.widget.MBCAlertDialog
import com.lordefen.commonsdk.glide.GlideUtil
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.loginrouter.MemberModel
import com.lordefen.webcomponent.view.PrivacyStatementActivity
import com.sollenex.homemodule.HomeActivity
import com.sollenex.loginmodule.ALICE
import com.sollenex.loginmodule.LoginContainerActivity
import com.sollenex.loginmodule.R
import com.sollenex.loginmodule.idleUntil
import com.sollenex.loginmodule.launch
import com.sollenex.loginmodule.login
import com.sollenex.loginmodule.loginScreen
import com.sollenex.loginmodule.started
import com.sollenex.loginmodule.toast
import com.sollenex.minemodule.modify.ModifyPasswordActivity
import com.sollenex.minemodule.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * The second test account, whose password the change test alters and then restores.
     */
    private val bob = "13800000002"
    /**
     * The expected colour at the centre of ALICE's avatar image as the server serves it.
     */
    private val ALICE_BLUE = Color.rgb(0x1E, 0x88, 0xE5) // stubs/api-server/avatar/alice.png

    @After
    fun tearDown() = Glide.tearDown()

    /** From the app's start: log in, open home and its "mine" tab. */
    private fun homeAs(phone: String, password: String) = loginScreen().run {
        login(phone, password)
        launch(HomeActivity::class.java).apply {
            get().findViewById<ViewGroup>(R.id.mBottomNavigationBar).getChildAt(1).performClick()
            // Waits until the tab switch has shown the mine fragment.
            idleUntil { mine(get()).isVisible }
        }
    }

    private fun mine(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag("1") as MineFragment

    /** The top bar keeps its 48dp and the view lies between it and the window's bottom. */
    private fun assertBelowTheBarAndOnScreen(view: View) {
        val root = view.parent as View
        val bar = root.findViewById<View>(R.id.top_bar)
        // 48dp converted with the screen density, for example 96 px at density 2.
        assertEquals(TypedValue.complexToDimensionPixelSize(TypedValue.createComplexDimension(48f,
            TypedValue.COMPLEX_UNIT_DIP), view.resources.displayMetrics), bar.height)
        // The view lies strictly below the bar, and its bottom stays within the root, so it is not
        // cut off.
        assertTrue("${view.top}..${view.bottom} in ${root.height}", view.top > bar.bottom && view.bottom <= root.height)
    }

    /**
     * Reads a private field by reflection; used here to look inside Glide's request.
     */
    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mineShowsAccountAndAvatarAndItsRowsOpenTheirScreens() {
        val mine = mine(homeAs(ALICE, "pass1234").get())
        val b = mine.mBinding
        assertEquals("Alice", b.mTvAccount.text.toString())
        // The target finds the request Glide stored on the image view. Its model and options show
        // what was loaded and how.
        val avatar = DrawableImageViewTarget(b.mIvAvatar).request!!
        assertEquals(MemberModel.getAvatar(), avatar.field("model"))
        assertSame(GlideUtil.avatarTransform,
            (avatar.field("requestOptions") as BaseRequestOptions<*>).transformations[Bitmap::class.java])
        for ((row, screen) in listOf(b.passwordContainer to ModifyPasswordActivity::class.java,
                b.printerContainer to ChoosePrinterActivity::class.java, b.settingContainer to SettingActivity::class.java)) {
            row.performClick()
            // Each row must start exactly its own screen; launch checks the class and builds that
            // screen.
            launch(screen)
        }
        // The scan row has no click handling at all.
        assertFalse(b.scanContainer.hasOnClickListeners())
        // Loading is asynchronous. The decoded bitmap's centre pixel must match the served avatar
        // colour, which needs native graphics.
        idleUntil { (b.mIvAvatar.drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } == ALICE_BLUE }
    }

    /** Fills the three fields, taps confirm and waits for the answer; the button. */
    private fun ModifyPasswordActivity.submit(old: String, new: String, confirm: String) =
        findViewById<TextView>(R.id.btn_confirm).apply {
            this@submit.findViewById<TextView>(R.id.ed_old_password).text = old
            this@submit.findViewById<TextView>(R.id.ed_new_password).text = new
            this@submit.findViewById<TextView>(R.id.ed_confirm_password).text = confirm
            performClick()
            // The button re-enables after an answer, or the activity finishes on success.
            idleUntil { isEnabled || this@submit.isFinishing }
        }

    private fun loginAgain(password: String) =
        Robolectric.buildActivity(LoginContainerActivity::class.java).setup().get().login(bob, password).let { MemberModel.isLogin() }

    @Test
    fun passwordChangeChecksFieldsThenTheServerAndKeepsTheNewPassword() {
        val home = homeAs(bob, "pass5678").get()
        mine(home).mBinding.passwordContainer.performClick()
        val modify = launch(ModifyPasswordActivity::class.java).get()
        assertBelowTheBarAndOnScreen(modify.findViewById(R.id.btn_confirm))
        // The local checks come in order: old, new and confirm fields empty, then confirm
        // different. Each check leaves the button enabled and shows its own message.
        for ((fields, msg) in listOf(listOf("", "n", "n") to R.string.mine_modify_failed_old_password_empty,
                listOf("o", "", "n") to R.string.mine_modify_failed_new_password_empty,
                listOf("o", "n", "") to R.string.mine_modify_failed_confirm_password_empty,
                listOf("o", "n", "m") to R.string.mine_modify_failed_confirm_password_different)) {
            assertTrue(modify.submit(fields[0], fields[1], fields[2]).isEnabled)
            assertEquals(modify.getString(msg), toast())
        }
        // The server rejects a wrong old password, and the screen stays open.
        assertTrue(modify.submit("pass0000", "new5678", "new5678").isEnabled)
        assertEquals("Old password is wrong", toast())
        try {
            modify.submit("pass5678", "new5678", "new5678")
            assertTrue(modify.isFinishing)
            assertEquals(modify.getString(R.string.mine_modify_success), toast())
            // After the change, the old password no longer logs in and the new one does.
            assertFalse(loginAgain("pass5678"))
            assertTrue(loginAgain("new5678"))
        } finally { // puts Bob's password back for later runs
            // Restores only when a member is logged in or the new password still works; submitting
            // on a fresh screen then sets the password back.
            if (MemberModel.isLogin() || loginAgain("new5678"))
                Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get().submit("new5678", "pass5678", "pass5678")
        }
    }

    @Test
    fun settingsLogoutClearCachePrivacyAndAbout() {
        // The controller is kept so home can be paused and resumed after logout.
        val home = homeAs(ALICE, "pass1234")
        mine(home.get()).mBinding.settingContainer.performClick()
        val setting = launch(SettingActivity::class.java).get()
        assertBelowTheBarAndOnScreen(setting.findViewById(R.id.btn_logout))
        setting.findViewById<View>(R.id.tv_clear_cache).performClick()
        assertEquals(setting.getString(R.string.mine_setting_clear_cache_success), toast())
        setting.findViewById<View>(R.id.tv_privacy).performClick()
        started(PrivacyStatementActivity::class.java)
        setting.findViewById<View>(R.id.tv_about).performClick()
        val about = ShadowDialog.getLatestDialog() as MBCAlertDialog
        assertTrue(about.isShowing)
        assertEquals(setting.getString(R.string.app_name), about.findViewById<TextView>(R.id.title).text)
        // The about dialog shows the app name and a version text formatted with 1.0.0.
        assertEquals(setting.getString(R.string.mine_setting_about_version, "1.0.0"),
            about.findViewById<TextView>(R.id.alert_message).text)
        // Cleared so the null check below sees only starts caused by logout.
        shadowOf(setting.application).clearNextStartedActivities()
        setting.findViewById<View>(R.id.btn_logout).performClick()
        // Logout clears the token and the member and finishes settings without starting anything
        // itself.
        assertEquals("", TokenManager.authToken)
        assertFalse(MemberModel.isLogin())
        assertTrue(setting.isFinishing)
        assertNull(shadowOf(setting.application).nextStartedActivity)
        // Home notices the logged-out state on resume: it finishes and starts login.
        home.pause().resume()
        assertTrue(home.get().isFinishing)
        started(LoginContainerActivity::class.java)
    }
}
