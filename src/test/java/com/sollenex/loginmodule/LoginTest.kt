/*
 * Tests logging in, the serial-code screen and the permission request on the login screen, each
 * starting from SplashActivity the way a returning user does. The top-level helpers are shared
 * with other test classes. idleUntil waits for answers from other threads, started and launch take
 * the next routed intent and build its activity, and login types credentials and waits. The API
 * server accepts ALICE with pass1234, so tokens and member data come from its answers.
 */
package com.sollenex.loginmodule

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.lordefen.commonsdk.net.TokenManager
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.commonsdk.safeToJSON
import com.lordefen.loginrouter.MemberModel
import com.lordefen.loginrouter.bean.UserInfoBean
import com.sollenex.homemodule.HomeActivity
import com.sollenex.loginmodule.guide.ResetCodeActivity
import com.sollenex.splashmodule.SplashActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The phone number the server accepts with pass1234; other test classes use it too.
 */
const val ALICE = "13800000001"

/** Runs the main looper until done() holds, for at most 10 s (answers arrive on other threads). */
fun idleUntil(done: () -> Boolean) {
    // done is checked before each round and once more at the end, so a success that lands at the
    // deadline still passes.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // The test fails on timeout instead of returning false.
    assertTrue(done())
}

/** The next activity the app started, checked to be cls. */
fun started(cls: Class<*>): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    .also { assertEquals(cls.name, it.component!!.className) }

/**
 * Builds the activity from the started intent, keeping its extras, and runs it through setup.
 */
fun <A : Activity> launch(cls: Class<A>): ActivityController<A> = Robolectric.buildActivity(cls, started(cls)).setup()

/**
 * Only the latest toast is seen; earlier toasts are not checked.
 */
fun toast(): String = ShadowToast.getTextOfLatestToast()

/** A later start of the app (privacy already agreed): the splash routes to login when logged out. */
fun loginScreen(): LoginContainerActivity {
    PreferenceManager.putBoolean(SplashActivity.FIRST_OPEN, false)
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    // Advances the main looper clock by one second so the splash's delayed step runs and starts
    // login.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return launch(LoginContainerActivity::class.java).get()
}

/** Types phone and password, taps login and waits for the answer; the login button. */
fun LoginContainerActivity.login(phone: String, password: String): Button {
    findViewById<EditText>(R.id.mEdUserName).setText(phone)
    findViewById<EditText>(R.id.mEdPassword).setText(password)
    val button = findViewById<Button>(R.id.mBtnLogin)
    button.performClick()
    // The button is off while a request runs. It comes back on failure, and on success the
    // activity finishes instead.
    idleUntil { button.isEnabled || isFinishing }
    return button
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun rightPasswordStoresTokenAndMemberThenOpensHome() {
        val activity = loginScreen()
        // The test starts logged out.
        assertFalse(MemberModel.isLogin())
        activity.login(ALICE, "pass1234")
        assertTrue(activity.isFinishing)
        assertTrue(MemberModel.isLogin())
        assertEquals("Alice", MemberModel.getAccount())
        assertEquals("https://console.shop.example/avatar/alice.png", MemberModel.getAvatar())
        // The auth token is stored from the login answer and must be 32 characters long.
        assertEquals(32, TokenManager.authToken.length)
        // Success starts home, and the check takes that start off the queue.
        started(HomeActivity::class.java)
    }

    @Test
    fun emptyFieldSendsNothingAndWrongPasswordStoresNothing() {
        val activity = loginScreen()
        // An empty password fails with the verify message, and the button's text goes back to its
        // login label.
        val button = activity.login(ALICE, "")
        assertEquals(activity.getString(R.string.main_login_text_verify_failed), toast())
        assertEquals(activity.getString(R.string.main_login_text_login), button.text)
        activity.login(ALICE, "pass12345")
        // A wrong password shows the server's message as it stands, and nothing is stored: no
        // member and an empty auth token.
        assertEquals("Wrong phone number or password", toast())
        assertEquals(activity.getString(R.string.main_login_text_login), button.text)
        assertFalse(activity.isFinishing)
        assertFalse(MemberModel.isLogin())
        assertEquals("", TokenManager.authToken)
    }

    @Test
    fun nonJsonAnswerReadsAsNoResult() {
        // safeToJSON yields null for a non-JSON body such as a gateway error page, rather than
        // throwing.
        assertNull("<html><body>502 Bad Gateway</body></html>".safeToJSON(UserInfoBean::class.java))
    }

    @Test
    fun resetIconOpensResetCodeWhichStoresOnlyAGoodCode() {
        // The stored code is pre-filled into the field when the screen opens.
        MemberModel.setSerialCode("OLD1")
        loginScreen().findViewById<android.view.View>(R.id.mIvReset).performClick()
        val reset = launch(ResetCodeActivity::class.java).get()
        val field = reset.findViewById<EditText>(R.id.ed_code)
        assertEquals("OLD1", field.text.toString())
        // A dash makes the code invalid: an error toast, the old code kept and the screen left
        // open.
        field.setText("AB-12")
        reset.findViewById<Button>(R.id.btn_bind_code_next).performClick()
        assertEquals(reset.getString(R.string.main_bind_code_error_code), toast())
        assertEquals("OLD1", MemberModel.getSerialCode())
        assertFalse(reset.isFinishing)
        // A valid code is stored and closes the screen.
        field.setText("AB12")
        reset.findViewById<Button>(R.id.btn_bind_code_next).performClick()
        assertEquals("AB12", MemberModel.getSerialCode())
        assertTrue(reset.isFinishing)
        // Built without an intent; here the back icon only finishes the screen.
        val again = Robolectric.buildActivity(ResetCodeActivity::class.java).setup().get()
        again.findViewById<android.view.View>(R.id.mItBack).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun serialCodeRuleEdges() {
        val reset = Robolectric.buildActivity(ResetCodeActivity::class.java).setup().get()
        var stored = ""
        // The cases bear out the rule: ASCII letters and digits only, from 4 to 32 characters. A
        // failed case leaves the last good code, so stored changes only on good ones.
        for ((code, good) in listOf("ABC" to false, "aB3d" to true, "x".repeat(32) to true,
                "x".repeat(33) to false, "    " to false, "" to false, "AB12\n" to false, "ÄB12" to false)) {
            reset.findViewById<EditText>(R.id.ed_code).setText(code)
            reset.findViewById<Button>(R.id.btn_bind_code_next).performClick()
            if (good) stored = code
            // The code comes first as the assertion message, so a failure names its case.
            assertEquals(code, stored, MemberModel.getSerialCode())
        }
    }

    @Test
    fun loginScreenAsksForTheManifestPermissionsNotGranted() {
        val app = RuntimeEnvironment.getApplication()
        // INTERNET is granted up front, so it must be absent from the request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        val activity = loginScreen()
        val manifest = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions!!.toList()
        // Ensures the manifest list holds at least one runtime permission that really gets
        // requested.
        assertTrue(Manifest.permission.BLUETOOTH_CONNECT in manifest)
        // The request must list every manifest permission not yet granted, in manifest order.
        assertEquals(manifest - Manifest.permission.INTERNET,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
