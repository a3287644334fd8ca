/*
 * Wraps ARouter so callers move between screens and components by path string alone. Each method
 * builds a Postcard from the path, copies on the optional extras, flags or transition options,
 * then calls navigation(), which starts an Activity, returns a Fragment instance or looks up a
 * provider. getNavigateDestination only resolves the route to a class, without navigating. The
 * object holds no state of its own.
 */
package com.lordefen.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.launcher.ARouter

object Navigator {
    @JvmStatic
    fun getNavigateDestination(path: String): Class<*>? {
        val postcard = ARouter.getInstance().build(path)
        try {
            // completion fills in the postcard's destination from the route table and throws
            // NoRouteFoundException for an unknown path; that case becomes a null return instead
            // of an exception at the caller.
            LogisticsCenter.completion(postcard)
        } catch (e: NoRouteFoundException) {
            return null
        }
        return postcard.destination
    }

    /**
     * 跳转Activity
     * @param path 跳转路径
     * @param bundle 参数
     * @param flags  Intent.FLAG_ACTIVITY_REORDER_TO_FRONT 重新启用
     *
     *             Intent.FLAG_ACTIVITY_NEW_TASK 打开新栈
     */
    @JvmStatic
    fun navigateActivity(path: String, bundle: Bundle? = null, flags: Int? = null) {
        val postcard = ARouter.getInstance().build(path)
        // The bundle's keys are merged into the postcard's existing extras rather than replacing
        // them; a null bundle adds nothing.
        bundle?.run { postcard.extras.putAll(this) }
        // A null flags value leaves the postcard's flags untouched.
        flags?.run { postcard.withFlags(this) }
        postcard.navigation()
    }


    /**
     * 跳转Activity
     * @param path 跳转路径
     * @param bundle 参数
     * @param options
     */
    fun navigateActivityWithTransition(
        path: String,
        bundle: Bundle? = null,
        flags: Int? = null,
        options: ActivityOptionsCompat? = null
    ) {
        val postcard = ARouter.getInstance().build(path)
        bundle?.run { postcard.extras.putAll(this) }
        flags?.run { postcard.withFlags(this) }
        options?.run { postcard.withOptionsCompat(options) }
        postcard.navigation()
    }

    /**
     * 跳转Activity 进行返回值
     * @param path 跳转路径
     * @param bundle 参数
     * @param requestCode requestCode
     */
    @JvmStatic
    fun navigateActivityForResult(
        path: String,
        bundle: Bundle? = null,
        activity: Activity?,
        requestCode: Int? = null
    ) {
        val postcard = ARouter.getInstance().build(path)
        bundle?.run { postcard.extras.putAll(this) }
        // Both the activity and requestCode are needed for a result launch. For example, an
        // activity with a null requestCode falls through to plain navigation(), so no result comes
        // back.
        if (activity != null && requestCode != null) {
            postcard.navigation(activity, requestCode)
        } else {
            postcard.navigation()
        }
    }

    /**
     * 跳转Activity 打开新栈
     * @param path 跳转路径
     */
    @JvmStatic
    fun navigateActivityWithNewStack(path: String) {
        // FLAG_ACTIVITY_NEW_TASK is the only flag set here, and no extras can be passed.
        ARouter.getInstance().build(path).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }

    /**
     * 获得Fragment
     * @param path 目标路径
     * @param bundle 参数
     */
    @JvmStatic
    fun navigateFragment(path: String, bundle: Bundle? = null): Fragment {
        // The cast throws if the path resolves to something other than a Fragment or navigation
        // returns null.
        val fragment = ARouter.getInstance().build(path).navigation() as Fragment
        // A non-null bundle replaces whatever arguments the fragment already had.
        bundle?.let { fragment.arguments = it }
        return fragment
    }

    /**
     * 跳转Service
     * @param clazz Service.class
     * @param <T>
     * @return
     */
    @JvmStatic
    fun <T> navigateService(clazz: Class<out T>): T {
        // The provider is found by its type rather than by a path.
        return ARouter.getInstance().navigation(clazz)
    }
}
