/*
 * Checks the ui helpers, LoadingDialog, PageControl, KeyboardListener and BaseRecyclerViewAdapter
 * inside a resumed plain Activity built for each test. Adapter tests attach a RecyclerView with no
 * item animator and run measure and layout by hand. They then read the TextViews in child order,
 * so header, row and footer positions show directly. The keyboard test changes the display height
 * through ShadowDisplay and calls onGlobalLayout itself.
 */
package com.lordefen.commonsdk.widget

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordefen.commonsdk.R
import com.lordefen.commonsdk.preference.PreferenceManager
import com.lordefen.commonsdk.recyclerview.BaseRecyclerViewAdapter
import com.lordefen.commonsdk.recyclerview.OnItemClickListener
import com.lordefen.commonsdk.recyclerview.OnItemLongClickListener
import com.lordefen.commonsdk.ui.UIUtil
import com.lordefen.commonsdk.ui.dp2px
import com.lordefen.commonsdk.ui.getStatusBarHeight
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay

/** ui helpers, widgets and BaseRecyclerViewAdapter in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Smallest concrete adapter: each row is a TextView showing its string, and payload binds do
     * nothing.
     */
    class Adapter : BaseRecyclerViewAdapter<String>() {
        override fun onCreate(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))
        override fun onBind(holder: RecyclerView.ViewHolder, position: Int, data: String) {
            (holder.itemView as TextView).text = data
        }
        override fun onBind(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<String>) {}
    }

    @Test
    fun densityStatusBarHeightAndColor() {
        val app = act.application
        val system = getStatusBarHeight(app)
        assertEquals(system, UIUtil.getStatusBarHeight(app))
        // applyDensity rescales density so the screen width is 375 dp: a 1080 px wide screen would
        // get 1080 / 375 = 2.88.
        UIUtil.applyDensity(act, app)
        val width = app.resources.displayMetrics.widthPixels
        assertEquals(width / 375f, act.resources.displayMetrics.density, 0.001f)
        // dp2px(375) then gives back the full width.
        assertEquals(width.toFloat(), dp2px(375f), 0.01f)
        // The status bar height stays within 1 px of its value from before the rescale.
        assertEquals(system.toFloat(), UIUtil.getStatusBarHeight(app).toFloat(), 1f)
        UIUtil.setStatusBarColor(act, R.color.commonsdk_page_control_normal)
        // Setting this color leaves exactly the light-status-bar flag in systemUiVisibility.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, act.window.decorView.systemUiVisibility)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeDensityFitsTheShorterSide() {
        UIUtil.applyDensity(act, act.application)
        val m = act.application.resources.displayMetrics
        // In landscape the height is the shorter side, and density becomes height / 375.
        assertEquals(m.heightPixels / 375f, m.density, 0.001f)
    }

    @Test
    fun loadingDialogShowsAndDismisses() {
        val dialog = LoadingDialog.show(act, "加载中")!!
        assertTrue(dialog.isShowing)
        assertEquals("加载中", dialog.findViewById<TextView>(R.id.message).text.toString())
        // A second show while one is open returns the same dialog.
        assertSame(dialog, LoadingDialog.show(act, "x"))
        // The spinner animation is running after the window reports focus.
        dialog.onWindowFocusChanged(true)
        assertTrue((dialog.findViewById<ImageView>(R.id.spinnerImageView).background as AnimationDrawable).isRunning)
        LoadingDialog.dismiss(act)
        assertFalse(dialog.isShowing)
        // dismiss hides the dialog and clears the static dialog reference.
        assertNull(LoadingDialog.dialog)
        // getDialog builds a dialog without showing it, and a null message hides the message view.
        val built = LoadingDialog.getDialog(act, null)!!
        assertFalse(built.isShowing)
        assertEquals(View.GONE, built.findViewById<View>(R.id.message).visibility)
    }

    @Test
    fun pageControlDotsFollowThePage() {
        // pageSize 3 from the attribute set makes three dots with the first selected.
        val pc = PageControl(act, Robolectric.buildAttributeSet().addAttribute(R.attr.pageSize, "3").build())
        assertEquals(listOf(true, false, false), (0..2).map { pc.getChildAt(it).isSelected })
        pc.onPageChange(2)
        assertEquals(listOf(false, false, true), (0..2).map { pc.getChildAt(it).isSelected })
        pc.setPageSize(5)
        pc.setPageSize(2)
        // Growing to 5 adds dots, and a later setPageSize(2) leaves all five children in place.
        assertEquals(5, pc.childCount)
    }

    @Test
    fun keyboardListenerReportsAndKeepsTheHeight() {
        val listener = KeyboardListener(act)
        listener.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(listener.isShowing)
        val heights = mutableListOf<Int>()
        listener.setOnKeyboardStatusChangeListener { heights += it }
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        val full = ShadowDisplay.getDefaultDisplay().height
        // The reports are the pixels the display lost against its full height: 0, then 300 when it
        // shrinks by 300, then 0 again. The non-zero height is kept under keyboardHeight.
        listener.onGlobalLayout()
        display.setHeight(full - 300)
        listener.onGlobalLayout()
        display.setHeight(full)
        listener.onGlobalLayout()
        assertEquals(listOf(0, 300, 0), heights)
        assertEquals(300, PreferenceManager.getInt("keyboardHeight"))
    }

    @Test
    fun adapterShowsHeaderLimitedRowsFooterAndClicks() {
        // Without an item animator, changes show on the next layout without animations running.
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); itemAnimator = null }
        val adapter = Adapter()
        adapter.setData(listOf("a", "b", "c"))
        // limitSize 2 shows only the first two of the three rows.
        adapter.limitSize = 2
        adapter.setHeaderView(TextView(act).apply { text = "H" })
        adapter.setFootView(TextView(act).apply { text = "F" })
        val clicks = mutableListOf<String>()
        adapter.setItemClickListener(object : OnItemClickListener<String> {
            override fun onClick(position: Int, data: String) { clicks += "$position$data" }
        })
        adapter.setItemLongClickListener(object : OnItemLongClickListener<String> {
            override fun onLongClick(pos: Int, t: String) { clicks += "L$pos$t" }
        })
        rv.adapter = adapter
        // There is no window to drive layout, so it is run by hand after each change.
        val layout = { rv.measure(500, 1000); rv.layout(0, 0, 500, 1000) }
        layout()
        val texts = { (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() } }
        assertEquals(listOf("H", "a", "b", "F"), texts())
        // Child 2 is row b at data index 1, and child 1 is row a. The listeners get data indices
        // without the header offset, hence 1b and L0a.
        rv.getChildAt(2).performClick()
        rv.getChildAt(1).performLongClick()
        assertEquals(listOf("1b", "L0a"), clicks)
        // mData is changed in place, and notifyRealPositionChange takes the data index 0, so the
        // row under the header, child 1, rebinds to z.
        adapter.mData[0] = "z"
        adapter.notifyRealPositionChange(0)
        layout()
        assertEquals(listOf("H", "z", "b", "F"), texts())
    }

    @Test
    fun addedItemGoesBelowTheHeader() {
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); itemAnimator = null }
        val adapter = Adapter()
        adapter.setData(listOf("Alice", "Bob", "Carol"))
        adapter.setHeaderView(TextView(act).apply { text = "Header" })
        rv.adapter = adapter
        rv.measure(500, 1000); rv.layout(0, 0, 500, 1000)
        // addItem appends after the last row, below the header.
        adapter.addItem("Dave")
        rv.measure(500, 1000); rv.layout(0, 0, 500, 1000)
        assertEquals(listOf("Header", "Alice", "Bob", "Carol", "Dave"),
            (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun insertsAndHiddenHeaderKeepFooterAndRows() {
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); itemAnimator = null }
        val adapter = Adapter()
        adapter.setData(listOf("a", "b"))
        adapter.setHeaderView(TextView(act).apply { text = "H" })
        rv.adapter = adapter
        val texts = { rv.measure(500, 1000); rv.layout(0, 0, 500, 1000)
            (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() } }
        texts()
        val inserts = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserts += start }
        })
        // Head insertion is reported at adapter position 1, just under the header, and the footer
        // then goes in at 4, after the header and three rows.
        adapter.addDataToHead(listOf("x"))
        adapter.setFootView(TextView(act).apply { text = "F" })
        assertEquals(listOf(1, 4), inserts)
        assertEquals(listOf("H", "x", "a", "b", "F"), texts())
        // Hiding the header removes it from the list, so rows and footer move up one place after
        // the full refresh.
        adapter.showHeader = false
        adapter.notifyDataSetChanged()
        assertEquals(listOf("x", "a", "b", "F"), texts())
    }
}
