/*
 * Checks the shared base screens through app classes and two small fixtures. It covers fragment
 * binding lifetime, MVP presenter attach and detach, MVVM view model creation with intent extras
 * and toasts, and the factory's need for a Bundle constructor. Private fields are read by
 * reflection on the class that declares them.
 */
package com.lordefen.commonbase

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.lordefen.commonbase.mvvm.BaseViewModel
import com.lordefen.commonbase.mvvm.BundleViewModelFactory
import com.lordefen.route.Navigator
import com.sollenex.minemodule.MineFragment
import com.sollenex.minemodule.databinding.ActivitySettingBinding
import com.sollenex.minemodule.modify.ModifyPasswordActivity
import com.sollenex.minemodule.modify.ModifyPresenterIMPL
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Fixture that exposes BaseViewModel's showToast, so the test can call it from any thread.
 */
class TipsViewModel(extras: Bundle?) : BaseViewModel(extras) {
    fun tip(message: String) = showToast(message)
}

/**
 * Has no (Bundle?) constructor, so BundleViewModelFactory cannot build it.
 */
class NoBundleViewModel : BaseViewModel()

/** The mvvm base has no subclass in the app: a minimal one. */
class TipsActivity : com.lordefen.commonbase.mvvm.MBCTitleActivity<ActivitySettingBinding, TipsViewModel>() {
    /**
     * These getters surface the base class members to the test.
     */
    val vm get() = viewModel
    val root get() = mBinding.root
    val title get() = mTitleBinding
}

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {
    @After
    fun tearDown() = Glide.tearDown()

    /**
     * getDeclaredField sees only fields declared on the given class itself, so callers pass the
     * declaring class, not a subclass.
     */
    private fun field(owner: Any, type: Class<*>, name: String) =
        type.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun fragmentInflatesItsBindingUntilViewDestroyed() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Obtained by route, which also checks that the route maps to MineFragment.
        val fragment = Navigator.navigateFragment("/mine/main") as MineFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // While the view exists, the binding's root is the fragment's view.
        assertSame(fragment.view, fragment.mBinding.root)
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // After the view is destroyed the binding is cleared, so reading it throws.
        assertThrows(NullPointerException::class.java) { fragment.mBinding }
    }

    @Test
    fun mvpActivityMakesPresenterBindsTopBarAndDetaches() {
        val controller = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup()
        val activity = controller.get()
        // mPresenter is declared on the mvp MBCNoTitleActivity, so that class is used for the
        // lookup.
        val presenter = field(activity, com.lordefen.commonbase.mvp.MBCNoTitleActivity::class.java, "mPresenter")
        assertTrue(presenter is ModifyPresenterIMPL)
        // The presenter holds the activity as its view.
        assertSame(activity, field(presenter, ModifyPresenterIMPL::class.java, "modifyView"))
        assertEquals("修改密码", activity.findViewById<android.widget.TextView>(R.id.title_name).text)
        controller.destroy()
        // Destroy detaches the view, so the presenter no longer references the activity.
        assertNull(field(presenter, ModifyPresenterIMPL::class.java, "modifyView"))
    }

    @Test
    fun mvvmActivityGetsViewModelWithExtrasAndShowsItsTips() {
        val intent = Intent().putExtra("k", "v")
        val controller = Robolectric.buildActivity(TipsActivity::class.java, intent).setup()
        val activity = controller.get()
        // The binding root is the first child of the content view.
        assertSame(activity.root, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The title binding points into the same layout as the main binding.
        assertSame(activity.root.findViewById<android.view.View>(R.id.title_name), activity.title.titleName)
        assertEquals("v", activity.vm.extras!!.getString("k"))
        activity.vm.tip("saved")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        // A toast requested from a background thread still appears once the main looper runs.
        thread { activity.vm.tip("from IO") }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("from IO", ShadowToast.getTextOfLatestToast())
        val vm = activity.vm
        controller.destroy()
        vm.tip("late")
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy the toast is dropped, so the latest toast is still the one from before.
        assertEquals("from IO", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun factoryNeedsBundleConstructor() {
        val e = assertThrows(RuntimeException::class.java) {
            // Creation fails with a RuntimeException whose cause is the missing constructor.
            BundleViewModelFactory(Bundle()).create(NoBundleViewModel::class.java)
        }
        assertTrue(e.cause is NoSuchMethodException)
    }
}
