/*
 * Keeps a queue of HTTP requests in a database through RequestQueueDbService, shared through one
 * lazily created instance. Construction first moves any requests saved as a JSON list in internal
 * storage into the database. The suspend operations run through the private Mutex.run helper,
 * which switches to the queue's own coroutine context and holds the mutex, so database calls run
 * one at a time.
 */
package com.drabeza.faster.sdk.analytics.service.queue

import android.content.Context
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

internal class PersistentRequestQueue(
    private val storage: StorageService,
    moshi: Moshi,
    internal val requestQueueDbService: RequestQueueDbService,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
    private val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
    private val lockOwner: Any? = null
) {

    companion object {
        const val NAME = "faster_persistent_queue"
        const val MAX_QUEUE_SIZE = 1024 * 16
        private var instance: PersistentRequestQueue? = null

        /**
         * Only the first call builds the instance; later calls return it and ignore their
         * arguments.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            storage: StorageService = StorageService.getInstance(context),
            moshi: Moshi = AnalyticsService.moshi,
            requestQueueDbService: RequestQueueDbService = RequestQueueDbService.getInstance(context, moshi)
        ): PersistentRequestQueue {
            if (instance == null) {
                instance = PersistentRequestQueue(storage, moshi, requestQueueDbService)
            }

            return instance!!
        }
    }

    private val requestListJsonAdapter =
        moshi.adapter<List<Request>>(Types.newParameterizedType(List::class.java, Request::class.java))

    private val mutex = Mutex()

    /**
     * This block must stay below the adapter and mutex declarations, since Kotlin runs
     * initializers in declaration order.
     */
    init {
        migrateOldPersistentRequestQueueToDatabase()
        FasterAnalyticsLogger.config("Service loaded: Persistent Queue")
    }

    private fun migrateOldPersistentRequestQueueToDatabase() {
        val internalStorage = storage.take(StorageType.INTERNAL)

        val persistedRequests = internalStorage.get(NAME)
        if (persistedRequests != null) {
            try {
                val remainingRequests = arrayListOf<Request>()

                // A null parse result becomes an empty list; an id of -1 keeps that request for a
                // later retry.
                requestListJsonAdapter
                    .fromJson(persistedRequests)
                    .orEmpty()
                    .forEach { request ->
                        val id = requestQueueDbService.queueAdd(request)

                        // Insertion error
                        if (id == -1L) {
                            remainingRequests.add(request)
                        }
                    }

                // Storage is rewritten with only the failed inserts, e.g. 3 saved and 1 failed
                // leaves a one-element list, or an empty list when all succeed.
                val remainingRequestsJson = requestListJsonAdapter.toJson(remainingRequests)

                internalStorage.put(NAME, remainingRequestsJson)
            } catch (e: Exception) {
                FasterAnalyticsLogger.error("Failed to read persisted requests from internal storage: $persistedRequests", e)
            }
        }
    }

    fun add(request: Request) {
        // Returns at once and drops the id returned by addSus.
        scope.launch {
            addSus(request)
        }
    }

    /**
     * mutex.run resolves to the private extension below, not the standard library run.
     */
    suspend fun addSus(request: Request): Long = mutex.run {
        requestQueueDbService.queueAdd(request)
    }

    suspend fun peek(): RequestRow? = mutex.run {
        requestQueueDbService.queuePeek()
    }

    suspend fun remove(requestRow: RequestRow): Boolean = mutex.run {
        requestQueueDbService.queueRemove(requestRow)
    }

    suspend fun size(): Int = mutex.run {
        requestQueueDbService.queueSize()
    }

    // Runs the action on the queue's context while holding the mutex
    private suspend fun <T> Mutex.run(action: suspend () -> T): T =
        withContext(coroutineContext) {
            // The mutex is not reentrant, so an action must not call another locked method of this
            // queue.
            withLock(lockOwner) {
                action()
            }
        }

}
