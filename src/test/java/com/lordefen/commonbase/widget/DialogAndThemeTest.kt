/*
 * Checks MBCAlertDialog's constructors and buttons, and the app theme's colours and drawables, on
 * a plain Robolectric activity. The AlertDialogUser records every result as a (confirmed, bundle)
 * pair, so each test can assert what the dialog reported and with which bundle. The state helpers
 * apply a view state set and read back the colour the background or text colour list picks for it.
 */
package com.lordefen.commonbase.widget

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.R.attr.state_selected
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lordefen.commonbase.R
import com.lordefen.commonbase.theme.Lordefen
import com.lordefen.commonbase.theme.ThemeConfig
import com.lordefen.commonbase.theme.ViewStates
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogAndThemeTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The theme instance that every colour below is compared against.
     */
    private val theme = Lordefen.getLordefenTheme()
    private val results = mutableListOf<Pair<Boolean, Bundle?>>()
    private val user = object : MBCAlertDialog.AlertDialogUser {
        override fun onResult(confirmed: Boolean, bundle: Bundle?) { results.add(confirmed to bundle) }
    }

    private fun MBCAlertDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun dialogFromIdsCancels() {
        val bundle = Bundle()
        // Title and message are given by resource id; passing true makes the cancel button
        // visible.
        val dialog = MBCAlertDialog(activity, R.string.common_text_prompt, R.string.common_text_finish, bundle, user, true)
        dialog.show()
        assertEquals(listOf("提示", "完成"), listOf(dialog.text(R.id.title), dialog.text(R.id.alert_message)))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        // The OK text uses the theme's little-button colour.
        assertEquals(theme.littleBtnNormalColor, dialog.findViewById<Button>(R.id.btn_ok).currentTextColor)
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        // Cancel closes the dialog and reports false with the caller's bundle.
        assertEquals(listOf(false to bundle), results)
    }

    @Test
    fun dialogWithButtonTextsConfirms() {
        val bundle = Bundle()
        // Passing false hides cancel. The empty cancel text falls back to 取消, while OK takes the
        // given 退出.
        val dialog = MBCAlertDialog(activity, "退出", "确定退出？", bundle, user, false, "退出", "")
        dialog.show()
        assertEquals(listOf("退出", "取消"), listOf(dialog.text(R.id.btn_ok), dialog.text(R.id.btn_cancel)))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_cancel).visibility)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // The caller's own bundle object is handed back.
        assertSame(bundle, results.single().second)
        assertTrue(results.single().first)
        // The single-message form uses the default 提示 title, and OK closes it.
        val prompt = MBCAlertDialog(activity, "已保存")
        prompt.show()
        assertEquals("提示", prompt.text(R.id.title))
        prompt.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(prompt.isShowing)
    }

    @Test
    fun appThemeIsMbcPresetWithItsArt() {
        // The active theme is the mbc preset.
        assertEquals("mbc", theme.themeKeyWord)
        assertEquals(activity.getColor(R.color.common_them_color), theme.themeColor)
        // Every drawable id the theme provides must resolve, including one from
        // ThemeConfig.DEFAULT.
        for (id in listOf(theme.yimengIcon, theme.defauleImageDrawble, theme.aboutFireDrawble, ThemeConfig.DEFAULT.qcodeScanLineDrawble)) {
            assertNotNull(activity.getDrawable(id))
        }
    }

    /**
     * Applies the state set to the background and reads the solid colour of the drawable it picks.
     * An empty set stands for the disabled, unpressed case.
     */
    private fun View.fill(vararg state: Int) =
        ((background.apply { setState(state) }.current) as GradientDrawable).color!!.defaultColor

    /**
     * The text colour for the state set, or 0 when nothing matches.
     */
    private fun TextView.colour(vararg state: Int) = textColors.getColorForState(state, 0)

    @Test
    fun viewStatesFollowTheTheme() {
        val big = Button(activity).also { ViewStates.btnBigStates(it) }
        // For the big button, pressed uses bigBtnPressColor, disabled uses bigBtnEnableColor and
        // enabled uses the theme colour.
        assertEquals(listOf(theme.bigBtnPressColor, theme.bigBtnEnableColor, theme.themeColor),
            listOf(big.fill(state_pressed, state_enabled), big.fill(), big.fill(state_enabled)))
        val little = Button(activity).also { ViewStates.btnLittleStates(it) }
        assertEquals(theme.littleBtnPressColor, little.fill(state_pressed, state_enabled))
        val grey = activity.getColor(R.color.login_nor)
        // For the little button's text, pressed, disabled and enabled map to the press colour, the
        // little_btn_enable_text_color resource and white.
        assertEquals(listOf(theme.littleBtnTextPressColor, activity.getColor(R.color.little_btn_enable_text_color), Color.WHITE),
            listOf(little.colour(state_pressed, state_enabled), little.colour(), little.colour(state_enabled)))
        val text = TextView(activity).also { ViewStates.enableColor(it) }
        // enableColor makes disabled text grey and enabled text the theme colour.
        assertEquals(listOf(grey, theme.themeColor), listOf(text.colour(), text.colour(state_enabled)))
        ViewStates.bottomSelect(text)
        // bottomSelect replaces that list, so an enabled but unselected view is grey and a
        // selected one takes the theme colour.
        assertEquals(listOf(grey, theme.themeColor), listOf(text.colour(state_enabled), text.colour(state_selected, state_enabled)))
    }
}
