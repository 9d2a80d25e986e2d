package com.drabeza.faster.sdk.analytics.worker.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.service.EventService
import com.drabeza.faster.sdk.analytics.service.SessionService
import com.drabeza.faster.sdk.util.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Follows the process lifecycle for sessions: back in foreground an expired or closed session is
 * replaced, and going to background marks when the session was last seen.
 */
class SessionWorker(
    private val lifecycleService: LifecycleService,
    private val sessionService: SessionService,
    private val eventService: EventService,
    private val sessionConfiguration: SessionConfiguration,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
    private val dispatcherProvider: DispatcherProvider,
) : LifecycleObserver {

    /** Starts following the process lifecycle. */
    fun start() {
        lifecycleService.addObserver(this)
        FasterAnalyticsLogger.config("Worker started: Session (timeout ${sessionConfiguration.sessionTimeoutInMillis} ms)")
    }

    /** Back in foreground: a closed or expired session is replaced. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStartEvent() {
        scope.launch(dispatcherProvider.analyticsDispatcher()) { sessionService.refresh() }
    }

    /** To background: the session timeout counts from now. */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        scope.launch(dispatcherProvider.analyticsDispatcher()) { sessionService.touch() }
    }

    /** Stops following the process lifecycle. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleService.removeObserver(this)
    }
}
