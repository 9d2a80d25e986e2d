/*
 * Tracks whether the app process is in the foreground or background in an atomic reference. The
 * reference is seeded from ProcessLifecycleOwner's current state and then updated by the annotated
 * lifecycle callbacks. Seeding and observer registration are both launched on the main dispatcher
 * of the given scope, so they complete after the constructor returns. Until the seed runs the
 * state is null, and both isInForeground and isInBackground report false. The companion caches one
 * instance, created on the first getInstance call.
 */
package com.drabeza.faster.sdk.analytics.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.util.DispatcherProvider

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LifecycleService(
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
    private val dispatcher: DispatcherProvider,
) : LifecycleObserver {

    private val stateReference = AtomicReference<LifecycleState>()

    init {
        initializeState()
        addObserver(this)

        FasterAnalyticsLogger.config("Service loaded: Lifecycle")
    }

    private fun initializeState(): Job {
        // Initialize app state without waiting for the observer
        return scope.launch(dispatcher.main()) {
            stateReference.set(
                when (ProcessLifecycleOwner.get().lifecycle.currentState) {
                    // Only STARTED and RESUMED count as foreground, matching ON_START below; a
                    // created but not yet started process reads as background.
                    Lifecycle.State.DESTROYED,
                    Lifecycle.State.INITIALIZED,
                    Lifecycle.State.CREATED,
                    -> LifecycleState.BACKGROUND
                    Lifecycle.State.STARTED,
                    Lifecycle.State.RESUMED,
                    -> LifecycleState.FOREGROUND
                }
            )
        }
    }

    /**
     * Neither check is true while the state is still null.
     */
    internal fun isInForeground() = stateReference.get() == LifecycleState.FOREGROUND

    internal fun isInBackground() = stateReference.get() == LifecycleState.BACKGROUND

    /**
     * Launched on the main dispatcher because androidx Lifecycle requires observers to be added
     * and removed on the main thread.
     */
    internal fun addObserver(observer: LifecycleObserver) {
        scope.launch(dispatcher.main()) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        }
    }

    internal fun removeObserver(observer: LifecycleObserver) {
        scope.launch(dispatcher.main()) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        stateReference.set(LifecycleState.FOREGROUND)
    }

    /**
     * On registration the lifecycle replays events up to its current state, so a started process
     * sees ON_CREATE then ON_START and ends at FOREGROUND.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        stateReference.set(LifecycleState.BACKGROUND)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        stateReference.set(LifecycleState.BACKGROUND)
    }

    companion object {
        private var instance: LifecycleService? = null

        /**
         * The dispatcher is used only when the instance is first created; later calls return the
         * cached instance and ignore it.
         */
        fun getInstance(dispatcher: DispatcherProvider): LifecycleService {
            if (instance != null) {
                return instance!!
            }
            instance = LifecycleService(dispatcher = dispatcher)
            return instance!!
        }
    }
}
