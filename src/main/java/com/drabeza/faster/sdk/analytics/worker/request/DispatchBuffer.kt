/*
 * Collects elements in a bounded queue and passes them to a Dispatcher in batches while the app is
 * in the foreground; in the background, each element is handed over on its own. A batch is flushed
 * when a put fills the queue, when a background loop finds the queue full or more than ten seconds
 * since its last flush, or on a pause event. Every queue access runs under one Mutex, so puts and
 * flushes never interleave.
 */
package com.drabeza.faster.sdk.analytics.worker.request

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drabeza.faster.sdk.FasterCoroutines
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import java.time.Clock
import java.util.concurrent.ArrayBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

/**
 * A buffer dispatching elements to a [Dispatcher] when the buffer's size is greater than or
 * equal to [bufferSize] elements or when the clock time since the last dispatch is greater than
 * [DEFAULT_TIME_TO_FLUSH_MILLIS] milliseconds.
 */
internal class DispatchBuffer<T>(
    private val lifecycleService: LifecycleService,
    private val bufferSize: Int = DEFAULT_BUFFER_SIZE,
    dispatcher: Dispatcher<in T>,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
    private val coroutineContext: CoroutineContext = FasterCoroutines.dispatcherProvider.analyticsDispatcher(),
    private val lockOwner: Any? = null,
    // Auto dispatch
    private val automaticDispatch: Boolean = true,
    private val queue: ArrayBlockingQueue<T> = ArrayBlockingQueue(bufferSize),
    private val clock: Clock = Clock.systemDefaultZone()
) : LifecycleObserver {

    /**
     * Erasure makes this cast free; a Dispatcher<in T> already accepts any T, so handle calls stay
     * valid.
     */
    @Suppress("UNCHECKED_CAST")
    private val dispatcher: Dispatcher<T> = dispatcher as Dispatcher<T>

    /**
     * Only the automatic loop updates this, so flushes from put, dispatch or pause do not reset
     * the timer.
     */
    private var lastDispatch = clock.millis()

    private val mutex = Mutex()

    private fun minTimeSinceLastDispatchElapsed(): Boolean {
        return clock.millis() - lastDispatch > DEFAULT_TIME_TO_FLUSH_MILLIS
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 32
        private const val DEFAULT_TIME_TO_FLUSH_MILLIS = 10_000L
        private const val DISPATCH_LOOP_DELAY_MILLIS = 10_000L
    }

    init {
        lifecycleService.addObserver(this)
        scope.launch(coroutineContext) {
            // With automaticDispatch false the loop never runs, and only fills and explicit
            // dispatch calls flush.
            while (automaticDispatch && isActive) {
                if (queue.size >= bufferSize || minTimeSinceLastDispatchElapsed()) {
                    dispatchSuspend()
                    this@DispatchBuffer.lastDispatch = clock.millis()
                }
                delay(DISPATCH_LOOP_DELAY_MILLIS)
            }
        }
    }

    internal fun put(element: T) {
        scope.launch(coroutineContext) {
            putSus(element)
        }
    }

    internal fun dispatch() {
        scope.launch(coroutineContext) {
            dispatchSuspend()
        }
    }

    suspend fun putSus(element: T) {
        mutex.withLock(owner = lockOwner) {
            // Background elements skip the queue so they are not held by a loop that may not flush
            // soon.
            if (lifecycleService.isInForeground()) {
                queue.add(element)
                // Flushing here, under the lock, empties the queue once it reaches bufferSize, so
                // a default-sized queue (capacity bufferSize) is empty again before the next add.
                if (queue.size >= bufferSize) {
                    dispatchWithoutLock()
                }
            } else {
                dispatcher.handle(listOf(element))
            }
        }
    }

    suspend fun dispatchSuspend() {
        mutex.withLock(owner = lockOwner) {
            dispatchWithoutLock()
        }
    }

    /**
     * Callers must already hold mutex.
     */
    suspend fun dispatchWithoutLock() {
        // drainTo moves everything present at once; an empty queue produces no handle call.
        val list = mutableListOf<T>().also { queue.drainTo(it) }
        if (list.isNotEmpty()) {
            dispatcher.handle(list)
        }
    }

    /**
     * Pushes buffered elements out as the app leaves the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        dispatch()
    }
}
