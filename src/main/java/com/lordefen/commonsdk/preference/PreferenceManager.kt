/*
 * Holds one process-wide SharedPreferences file and a single shared Editor, both created by init,
 * which must run before any other call or the lateinit fields throw. Each put and remove writes
 * through that one editor and applies at once. Strings pass through aesEncrypt on write and
 * aesDecrypt on read, so getObject returns the stored form of a string rather than what putString
 * was given.
 */
package com.lordefen.commonsdk.preference

import android.content.Context
import android.content.SharedPreferences

import com.lordefen.commonsdk.encrypt.aesDecrypt
import com.lordefen.commonsdk.encrypt.aesEncrypt

object PreferenceManager {

    private var PREFERENCE_NAME = "pettybsaveInfo"
    private lateinit var mSharedPreferences: SharedPreferences

    private lateinit var editor: SharedPreferences.Editor

    /**
     * The synchronized check makes concurrent first calls create the preferences only once; later
     * calls keep the file and editor from the first context.
     */
    @Synchronized
    fun init(context: Context) {
        if (!::mSharedPreferences.isInitialized) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
            editor = mSharedPreferences.edit()
        }
    }

    fun getEditor(): SharedPreferences.Editor {
        return editor
    }

    fun getObject(key: String?): Any? {
        return mSharedPreferences.all[key]
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return mSharedPreferences.getBoolean(key, def)
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String): Int {
        return mSharedPreferences.getInt(key, 0)
    }

    fun getInt(key: String?, def: Int): Int {
        return mSharedPreferences.getInt(key, def)
    }

    fun getLong(key: String?, def: Long): Long {
        return mSharedPreferences.getLong(key, def)
    }

    fun putLong(key: String?, value: Long) {
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, aesEncrypt(value))
        editor.apply()
    }

    fun getString(key: String, defVal: String = ""): String {
        return mSharedPreferences.getString(key, defVal)?.let { aesDecrypt(it) } ?: defVal
    }

    fun remove(key: String) {
        editor.remove(key)
        editor.apply()
    }
}
