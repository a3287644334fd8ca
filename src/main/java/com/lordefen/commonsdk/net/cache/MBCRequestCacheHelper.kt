/*
 * Gives every caller one shared SQLiteOpenHelper for the request cache database. Its create and
 * upgrade hooks are empty, so a table exists only once one of the cache classes creates it.
 */
package com.lordefen.commonsdk.net.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.lordefen.commonsdk.CommonApplication

/**
 * The request cache database. Its tables are made by the cache classes, one per account.
 */
class MBCRequestCacheHelper private constructor(context: Context) :
        SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "mbc_request_cache.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: MBCRequestCacheHelper? = null

        @JvmStatic
        fun get(): MBCRequestCacheHelper {
            // Once the helper is built, the volatile read skips the lock; the second check under
            // the lock stops two threads from each creating a helper.
            return instance ?: synchronized(this) {
                instance ?: MBCRequestCacheHelper(CommonApplication.getContext()).also { instance = it }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
