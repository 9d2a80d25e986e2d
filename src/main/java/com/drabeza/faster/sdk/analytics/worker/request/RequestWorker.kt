package com.drabeza.faster.sdk.analytics.worker.request

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.analytics.service.queue.RequestRow
import com.drabeza.faster.sdk.services.http.v1.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Sends the requests of the [persistentRequestQueue] to the Faster API at [baseUrl], oldest first.
 * A request leaves the queue once the API accepts it (2xx); a refused one stays at the head, and
 * the queue waits for the next flush: back in the foreground or the scheduled job.
 *
 * Once started, the queue's head goes through a [DispatchBuffer], which decides when a flush runs
 * (at once in the background, batched in the foreground, and on pause).
 */
internal class RequestWorker(
    private val lifecycleService: LifecycleService,
    private val httpClient: HttpClient,
    private val persistentRequestQueue: PersistentRequestQueue,
    private val baseUrl: String,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
    private val coroutineContext: CoroutineContext
) : LifecycleObserver, Dispatcher<RequestRow> {

    companion object {
        private const val QUEUE_POLL_MILLIS = 1_000L

        /** One flush at a time in the process, whichever worker runs it. */
        private val flushMutex = Mutex()
    }

    /** Made by the first hand-on, so a worker that only flushes (the scheduled job's) has none. */
    private val buffer by lazy {
        DispatchBuffer(lifecycleService, dispatcher = this, scope = scope, coroutineContext = coroutineContext)
    }

    /** Id of the row last handed to the buffer; it is handed again only after a new trigger. */
    @Volatile
    private var handedRowId: Long? = null

    fun start() {
        lifecycleService.addObserver(this)
        scope.launch(coroutineContext) {
            while (isActive) {
                handOn()
                delay(QUEUE_POLL_MILLIS)
            }
        }
        FasterAnalyticsLogger.config("Service loaded: Request Worker")
    }

    private suspend fun handOn() {
        val row = persistentRequestQueue.peek() ?: return
        if (row.id != handedRowId) {
            handedRowId = row.id
            buffer.putSus(row)
        }
    }

    /**
     * The rows stand for the queue's head when they were put; the flush reads the queue itself, so
     * a row already sent is not sent twice.
     */
    override suspend fun handle(elements: List<RequestRow>) = flush()

    /**
     * Sends the queued requests in order until the queue is empty or the API refuses one.
     */
    suspend fun flush() = flushMutex.withLock {
        while (true) {
            val row = persistentRequestQueue.peek() ?: break
            // The send blocks, so it waits off the analytics thread.
            val response = withContext(Dispatchers.IO) { httpClient.send(row.request, baseUrl) }
            if (response.code !in 200..299) {
                FasterAnalyticsLogger.info("Request kept in queue (${response.code}): ${row.request}")
                break
            }
            persistentRequestQueue.remove(row)
        }
    }

    /**
     * Back in the foreground, what waits in the queue goes at once, a refused head included.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        scope.launch(coroutineContext) {
            handedRowId = null
            handOn()
            buffer.dispatchSuspend()
        }
    }
}
