package com.lordefen.commonsdk

import com.lordefen.commonsdk.preference.PreferenceManager

/**
 * The app's own CommonApplication for tests (robolectric.properties): Robolectric makes a new
 * Application for each test in one JVM, while ARouter and PreferenceManager keep static state that a
 * real process starts once. This forgets that state first, then starts the app as usual.
 */
class TestCommonApplication : CommonApplication() {
    override fun onCreate() {
        // Both launcher classes carry a hasInit flag; while either is still true, init in the next
        // test's application would not run again.
        for (name in listOf("com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter")) {
            Class.forName(name).getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        // Clears the route tables left by the previous application.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        super.onCreate()
        // Runs after start-up, so each test begins with empty preferences whatever earlier tests
        // or start-up stored.
        PreferenceManager.getEditor().clear().commit()
    }
}
