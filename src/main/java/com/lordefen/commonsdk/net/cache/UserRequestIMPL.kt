/*
 * Caches request calls in a per-account SQLite table keyed by the full URL, and rebuilds calls
 * from stored rows. saveRequest and insertRequest flatten a call's client into columns, with
 * headers and params stored as JSON strings. searchRequest and getRequests read rows back through
 * parseRequest, which runs each row through a fresh request builder. Each method takes
 * writableDatabase from the shared helper and closes the helper at its end, so no handle is kept
 * between calls.
 */
package com.lordefen.commonsdk.net.cache

import android.content.ContentValues
import android.database.Cursor

import com.alibaba.fastjson.JSON
import com.lordefen.commonsdk.CommonLog
import com.lordefen.commonsdk.net.mbc.MBCFormBuilder
import com.lordefen.commonsdk.net.mbc.MBCRequest
import com.lordefen.commonsdk.net.mbc.MBCRequestCall

class UserRequestIMPL(account: String) : CacheRequest {

    /**
     * The account is spliced into the name unquoted, so it must form a valid SQL identifier; each
     * account gets its own table.
     */
    private val fullTableName = "MBCRequestCacheTable_$account"
    private val helper = MBCRequestCacheHelper.get()
    /**
     * fullUrl is the primary key, so a table holds at most one row per full URL.
     */
    private val createRequestCacheTable = "CREATE TABLE IF NOT EXISTS $fullTableName (fullUrl TEXT PRIMARY KEY ,timeStamp TEXT ,url TEXT ,type INTEGER ,priority INTEGER ,params TEXT ,header TEXT ,response TEXT );"

    init {
        // IF NOT EXISTS makes building several instances for the same account harmless.
        helper.writableDatabase.execSQL(createRequestCacheTable)
        helper.close()
    }

    override fun saveRequest(request: MBCRequestCall) {
        val writableDatabase = helper.writableDatabase
        if (writableDatabase.isOpen) {
            val values = ContentValues()
            values.put("fullUrl", request.fullUrl)
            values.put("header", request.client.getHeaderString() ?: "")
            values.put("params", request.client.getParamsString())
            values.put("priority", request.client.priority)
            values.put("type", request.client.requestType)
            values.put("timeStamp", request.timeStamp)
            values.put("url", request.client.url)
            values.put("response", request.response)
            // replace deletes any row with the same fullUrl before inserting, so saving a URL
            // twice keeps only the latest call; rowId is -1 if the write fails.
            val rowId = writableDatabase.replace(fullTableName, null, values)
            CommonLog.i("替换结果", "rowId : $rowId")
        }
        helper.close()
    }

    override fun insertRequest(request: MBCRequestCall) {
        val writableDatabase = helper.writableDatabase
        if (writableDatabase.isOpen) {
            val values = ContentValues()
            values.put("fullUrl", request.fullUrl)
            values.put("header", request.client.getHeaderString() ?: "")
            values.put("params", request.client.getParamsString())
            values.put("priority", request.client.priority)
            values.put("type", request.client.requestType)
            values.put("timeStamp", request.timeStamp)
            values.put("url", request.client.url)
            values.put("response", request.response)
            // Unlike replace, insert hits the primary-key conflict when the fullUrl is already
            // stored; SQLiteDatabase.insert then returns -1 and the old row stays.
            writableDatabase.insert(fullTableName, null, values)
        }
        helper.close()
    }

    override fun searchRequest(request: MBCRequestCall): MBCRequestCall? {
        val cursor = helper.writableDatabase
                .rawQuery("select * from $fullTableName where fullUrl = ?", arrayOf(request.fullUrl.toString()))
        // At most one row can match the primary key; the result is rebuilt from that row, not the
        // call passed in, and null means the URL is not cached.
        val found = if (cursor.moveToNext()) parseRequest(cursor) else null
        cursor.close()
        helper.close()
        return found
    }

    override fun deleteRequest(request: MBCRequestCall) {
    }

    override fun updateRequest(request: MBCRequestCall) {
    }

    override fun getRequests(): MutableList<MBCRequestCall> {
        val requestList = mutableListOf<MBCRequestCall>()
        val cursor = helper.writableDatabase
                .rawQuery("select * from $fullTableName", null)
        while (cursor.moveToNext()) {
            // An empty table yields an empty list.
            requestList.add(parseRequest(cursor))
        }
        cursor.close()
        helper.close()
        return requestList
    }

    /**
     * Every row is rebuilt through the builder from post(), whatever its saved type; the type
     * column only chooses which standard headers the request adds.
     */
    private fun parseRequest(cursor: Cursor): MBCRequestCall {
        val builder = MBCRequest().post()
        val url = cursor.getString(cursor.getColumnIndex("url"))
        builder.setUrl(url)
        builder.setType(cursor.getInt(cursor.getColumnIndex("type")))
        // A NULL priority column reads back as 0 here.
        builder.setPriority(cursor.getInt(cursor.getColumnIndex("priority")))
        //headers
        val headers = JSON.parseObject(cursor.getString(cursor.getColumnIndex("header")))
        // A null parse result adds no headers, and a null value becomes an empty string.
        for (key in headers?.keys.orEmpty()) {
            val keyString = key.toString()
            // When build() runs, the request puts the standard headers for the type again with the
            // current tokens, overwriting the token values saved in this map.
            builder.addHeader(keyString, headers[keyString] ?: "")
        }
        //params
        val params = JSON.parseObject(cursor.getString(cursor.getColumnIndex("params")))
        for (key in params?.keys.orEmpty()) {
            val keyString = key.toString()
            builder.addParams(keyString, params[keyString] ?: "")
        }
        val requestCall = builder.build()
        // The saved response is attached after building, since the builder has no field for it.
        requestCall.response = cursor.getString(cursor.getColumnIndex("response"))
        return requestCall
    }
}
