package com.drabeza.faster.sdk.analytics.service.queue

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.services.http.v1.Request
import com.squareup.moshi.Moshi

/**
 * The request queue on disk: one SQLite table of requests stored as JSON, read back in the order
 * they were added.
 */
internal class RequestQueueDbService(context: Context, moshi: Moshi) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "faster_request_queue.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE = "request_queue"
        private const val COLUMN_ID = "id"
        private const val COLUMN_REQUEST = "request"
        private var instance: RequestQueueDbService? = null

        /**
         * Arguments are ignored after the first call.
         */
        @Synchronized
        fun getInstance(context: Context, moshi: Moshi): RequestQueueDbService {
            if (instance == null) {
                instance = RequestQueueDbService(context.applicationContext, moshi)
            }
            return instance!!
        }
    }

    private val requestJsonAdapter = moshi.adapter(Request::class.java)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_REQUEST TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * Adds [request] at the end of the queue.
     * @return the row id, or -1 when it could not be stored
     */
    fun queueAdd(request: Request): Long = try {
        val values = ContentValues().apply { put(COLUMN_REQUEST, requestJsonAdapter.toJson(request)) }
        writableDatabase.insert(TABLE, null, values)
    } catch (e: Exception) {
        FasterAnalyticsLogger.error("Failed to queue request: $request", e)
        -1L
    }

    /**
     * The oldest row of the queue, or null when it is empty.
     */
    fun queuePeek(): RequestRow? =
        readableDatabase.query(TABLE, arrayOf(COLUMN_ID, COLUMN_REQUEST), null, null, null, null, "$COLUMN_ID ASC", "1")
            .use { cursor ->
                if (cursor.moveToFirst()) RequestRow(cursor.getLong(0), requestJsonAdapter.fromJson(cursor.getString(1))!!) else null
            }

    /**
     * @return whether [requestRow] was in the queue
     */
    fun queueRemove(requestRow: RequestRow): Boolean =
        writableDatabase.delete(TABLE, "$COLUMN_ID = ?", arrayOf(requestRow.id.toString())) > 0

    fun queueSize(): Int = DatabaseUtils.queryNumEntries(readableDatabase, TABLE).toInt()
}
