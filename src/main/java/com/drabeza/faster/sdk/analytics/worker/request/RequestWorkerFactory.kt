/*
 * Builds a RequestWorker from shared pieces: the lifecycle service and v1 HTTP client come from
 * their getInstance calls, the queue is passed in, the scope keeps its default, and the analytics
 * dispatcher becomes the worker's coroutine context.
 */
package com.drabeza.faster.sdk.analytics.worker.request

import android.content.Context
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.http.v1.OkHttpClient
import com.drabeza.faster.sdk.util.DispatcherProvider

/**
 * Builds a [RequestWorker] that sends to the Faster API named by the manifest setting
 * "com.drabeza.faster.sdk.api_url".
 */
internal object RequestWorkerFactory {

    /**
     * Key suffix, joined after Faster.APPLICATION_ID and a dot.
     */
    private const val API_URL = "api_url"

    /**
     * A missing manifest setting throws IllegalArgumentException before the RequestWorker
     * constructor runs, and RequestJobService calls this on each job start.
     */
    fun create(
        context: Context,
        dispatcherProvider: DispatcherProvider,
        httpConfiguration: HttpConfiguration,
        persistentRequestQueue: PersistentRequestQueue
    ) = RequestWorker(
        lifecycleService = LifecycleService.getInstance(dispatcherProvider),
        httpClient = OkHttpClient.getInstance(context, httpConfiguration, moshi = AnalyticsService.moshi),
        persistentRequestQueue = persistentRequestQueue,
        baseUrl = context.metadata("${Faster.APPLICATION_ID}.$API_URL")
            ?: throw IllegalArgumentException("Faster API url is required"),
        coroutineContext = dispatcherProvider.analyticsDispatcher()
    )
}
