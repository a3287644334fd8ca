/*
 * Lazily created singleton, via Holder, that keeps the top Activity in a WeakReference so it
 * doesn't keep it alive; activity is null before setTopActivity or after collection.
 */
package com.lordefen.commonsdk

import android.app.Activity
import java.lang.ref.WeakReference

class MBCActivityManager private constructor() {
    var topActivity: WeakReference<Activity>? = null

    companion object {
        @JvmStatic
        fun getInstance() = Holder.instance

        @JvmStatic
        fun isActivityAlive() = getInstance().activity != null
    }

    object Holder {
        val instance = MBCActivityManager()
    }

    fun setTopActivity(activity: Activity) {
        this.topActivity = WeakReference(activity)
    }

    val activity: Activity?
        get() = topActivity?.get()
}
