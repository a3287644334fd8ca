/*
 * Checks the Navigator router under Robolectric. Each test asks for a route path, then reads what
 * the shadowed application or activity recorded: the started intent with its extras, flags,
 * request code and options, or the object a fragment, class or service lookup returns.
 * "/web/statement" must resolve to PrivacyStatementActivity, "/mine/main" to MineFragment, and the
 * PrinterService interface to PrinterServiceIMPL. Started intents sit in a queue, so each read
 * takes the next start in order.
 */
package com.lordefen.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import cn.synerel.dw.bluetoothprinterlib.PrinterServiceIMPL
import com.lordefen.printerrouter.PrinterService
import com.lordefen.webcomponent.view.PrivacyStatementActivity
import com.sollenex.minemodule.MineFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigatorTest {
    /**
     * Starts made without an activity are read from this application shadow's queue of started
     * activities.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * The class name that the "/web/statement" route must resolve to, compared with the started
     * intent's component.
     */
    private val statement = PrivacyStatementActivity::class.java.name
    /**
     * Each call builds a fresh bundle with one marker extra, so each test can check that the extra
     * reached its intent or fragment.
     */
    private fun bundle() = Bundle().apply { putString("k", "v") }

    @Test
    fun navigateActivityCarriesExtrasAndFlags() {
        Navigator.navigateActivity("/web/statement", bundle(), Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val intent = app.nextStartedActivity
        assertEquals(statement, intent.component!!.className)
        assertEquals("v", intent.getStringExtra("k"))
        // Flags form a bit set, and masking checks only that CLEAR_TOP is set, whatever other bits
        // are present.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun forResultNeedsActivityAndRequestCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator.navigateActivityForResult("/web/statement", bundle(), activity, 7)
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, forResult.requestCode)
        assertEquals("v", forResult.intent.getStringExtra("k"))
        // With a null activity the route is still expected to open, but as a plain start recorded
        // with request code -1 rather than 7.
        Navigator.navigateActivityForResult("/web/statement", activity = null, requestCode = 7)
        assertEquals(-1, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun newStackAndTransition() {
        Navigator.navigateActivityWithNewStack("/web/statement")
        assertTrue(app.nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val options = ActivityOptionsCompat.makeCustomAnimation(RuntimeEnvironment.getApplication(), 0, 0)
        Navigator.navigateActivityWithTransition("/web/statement", bundle(), options = options)
        // The for-result entry is read through the shadow of a freshly built activity. The test
        // expects the transition start there, carrying the marker extra and a non-null options
        // bundle.
        val started = shadowOf(Robolectric.buildActivity(Activity::class.java).get()).nextStartedActivityForResult
        assertEquals("v", started.intent.getStringExtra("k"))
        assertNotNull(started.options)
    }

    @Test
    fun fragmentDestinationAndService() {
        val fragment = Navigator.navigateFragment("/mine/main", bundle())
        assertTrue(fragment is MineFragment)
        assertEquals("v", fragment.requireArguments().getString("k"))
        // A known path resolves to its activity class, and an unknown path yields null rather than
        // throwing.
        assertEquals(PrivacyStatementActivity::class.java, Navigator.getNavigateDestination("/web/statement"))
        assertNull(Navigator.getNavigateDestination("/none/such"))
        // A service lookup by interface must return the printer library's implementation.
        assertTrue(Navigator.navigateService(PrinterService::class.java) is PrinterServiceIMPL)
    }
}
