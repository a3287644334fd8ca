/*
 * Tests HomeActivity's two tabs, the console web fragment and the mine fragment, as started
 * through the router. Tests that need a member store one first, build the activity from the routed
 * intent and switch tabs by clicking bottom-bar children. They then check the title, fragment
 * visibility, tab colours, and the reuse of fragments across switches and recreation. One test
 * checks the redirect to login when no member is stored. Glide is torn down after each test.
 */
package com.sollenex.homemodule

import android.os.Looper
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lordefen.commonbase.widget.bottom.MBCBottomNavigationBar
import com.lordefen.loginrouter.MemberModel
import com.lordefen.route.Navigator
import com.lordefen.webcomponent.BridgeWebView
import com.lordefen.webcomponent.MBCWebFragment
import com.sollenex.homerouter.HomeCommon
import com.sollenex.loginmodule.LoginContainerActivity
import com.sollenex.minemodule.MineFragment
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Builds the activity from the intent the router produced, so the test sees what a routed
     * start sees, and returns the controller for lifecycle steps.
     */
    private fun homeController(): ActivityController<HomeActivity> {
        Navigator.navigateActivity(HomeCommon.ROUTE_HOME)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    }

    private fun startHome() = homeController().get()

    @After
    fun tearDown() = Glide.tearDown()

    private fun tap(home: HomeActivity, tab: Int) {
        // The tab index is the child index in the bottom bar.
        home.findViewById<MBCBottomNavigationBar>(R.id.mBottomNavigationBar).getChildAt(tab).performClick()
        // Fragment transactions run on the main looper, so it is idled before any check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tabsSwitchBetweenConsoleAndMine() {
        MemberModel.setMemberInfo("Alice", null)
        val home = startHome()
        val title = home.findViewById<TextView>(R.id.title_name)
        // Tab fragments are tagged by index: "0" is the console and "1" is mine.
        val console = home.supportFragmentManager.findFragmentByTag("0") as MBCWebFragment
        val mine = home.supportFragmentManager.findFragmentByTag("1") as MineFragment
        val web = console.requireView() as BridgeWebView
        assertEquals("控制台", title.text)
        // One tab's fragment is visible; the other is hidden, not removed.
        assertTrue(console.isVisible && mine.isHidden)
        assertEquals(HomeAPI.CONTROL_URL, shadowOf(web.view as android.webkit.WebView).lastLoadedUrl)

        tap(home, 1)
        assertEquals("我的", title.text)
        assertTrue(mine.isVisible && console.isHidden)

        tap(home, 0)
        assertEquals("控制台", title.text)
        assertTrue(console.isVisible && mine.isHidden)
        // The console keeps the same view instance across the switch.
        assertSame(web, console.view)
    }

    @Test
    fun recreatedHomeKeepsOneFragmentPerTab() {
        MemberModel.setMemberInfo("Alice", null)
        // recreate() rebuilds the activity from saved state; the tags below check that no second
        // fragment per tab is added.
        val home = homeController().recreate().get()
        tap(home, 1)
        // Only fragments in the content container count, whatever else the manager holds.
        val tabs = home.supportFragmentManager.fragments.filter { it.id == R.id.mFlContent }
        assertEquals(listOf("0", "1"), tabs.map { it.tag })
        assertEquals(listOf("1"), tabs.filter { it.isVisible }.map { it.tag })
    }

    @Test
    fun bottomBarMarksSelectedTab() {
        MemberModel.setMemberInfo("Alice", null)
        val home = startHome()
        val bar = home.findViewById<MBCBottomNavigationBar>(R.id.mBottomNavigationBar)
        val active = ContextCompat.getColor(home, R.color.common_them_color)
        val normal = ContextCompat.getColor(home, R.color.common_black)
        // Each tab child is a group whose second child is the label, read as pairs of label text
        // and current text colour.
        fun colours() = (0..1).map { ((bar.getChildAt(it) as android.view.ViewGroup).getChildAt(1) as TextView).let { t -> t.text.toString() to t.currentTextColor } }
        assertEquals(listOf("控制台" to active, "我的" to normal), colours())
        tap(home, 1)
        assertEquals(listOf("控制台" to normal, "我的" to active), colours())
    }

    @Test
    fun homeWithoutMemberOpensLoginAndCloses() {
        // No member is stored here.
        val home = startHome()
        val next = shadowOf(home.application).nextStartedActivity
        assertEquals(LoginContainerActivity::class.java.name, next.component?.className)
        // Home finishes itself after starting login.
        assertTrue(home.isFinishing)
    }
}
