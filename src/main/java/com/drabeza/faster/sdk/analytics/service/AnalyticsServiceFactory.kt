/*
 * Builds an AnalyticsService with its whole dependency graph in one call. Each dependency is a
 * default parameter, and Kotlin evaluates defaults left to right, so every default may use any
 * earlier parameter, whether it was passed in or defaulted. As a result the same storageService,
 * persistentQueue, dispatcherProvider and lifecycleService instances are shared by the stores,
 * services and workers that take them.
 */
package com.drabeza.faster.sdk.analytics.service

import android.content.Context
import com.drabeza.faster.sdk.FasterCoroutines
import com.drabeza.faster.sdk.analytics.FeatureConfiguration
import com.drabeza.faster.sdk.analytics.cloud.CloudService
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.analytics.worker.request.RequestJobScheduler
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorkerFactory
import com.drabeza.faster.sdk.analytics.worker.session.SessionConfiguration
import com.drabeza.faster.sdk.analytics.worker.session.SessionWorker
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.util.DispatcherProvider
import com.squareup.moshi.Moshi
import java.time.Clock

/**
 * Provides the default parameters needed to create an [AnalyticsService] instance.
 * Dependencies that are not passed are created with a default value.
 */
object AnalyticsServiceFactory {

    /**
     * Because later defaults read earlier parameters, the parameter order is a dependency order:
     * moving sessionService below deviceService, or storageService below the stores, would not
     * compile. Passing one argument, such as a different StorageService, also changes every
     * default built from it, here cloudService, deviceStore, sessionStore and sessionClock.
     * Building the defaults has effects of its own: DeviceStore's init reads and writes the device
     * ID in four storages, SessionStore's init reads the saved session, and constructing
     * AnalyticsService schedules the request job, all before init is called on the result.
     */
    internal fun create(
        context: Context,
        sessionConfiguration: SessionConfiguration,
        featureConfiguration: FeatureConfiguration,
        httpConfiguration: HttpConfiguration,
        requestBufferFlushInterval: Long?,
        moshi: Moshi = AnalyticsService.moshi,
        requestJobScheduler: RequestJobScheduler = RequestJobScheduler,
        dispatcherProvider: DispatcherProvider = FasterCoroutines().dispatcherProvider,
        lifecycleService: LifecycleService = LifecycleService.getInstance(dispatcherProvider),
        storageService: StorageService = StorageService.getInstance(context),
        ntpService: TrueTimeNtpService = TrueTimeNtpService.getInstance(context),
        cloudService: CloudService = CloudService(context, featureConfiguration, storageService),
        deviceStore: DeviceStore = DeviceStore(context, storageService, moshi),
        sessionStore: SessionStore = SessionStore(storageService, moshi),
        persistentQueue: PersistentRequestQueue = PersistentRequestQueue.getInstance(context),
        requestWorker: RequestWorker = RequestWorkerFactory.create(
            context = context,
            dispatcherProvider = dispatcherProvider,
            httpConfiguration = httpConfiguration,
            persistentRequestQueue = persistentQueue
        ),
        sessionClock: SessionClock = SessionClock(Clock.systemDefaultZone(), ntpService, storageService, sessionConfiguration),
        sessionService: SessionService = SessionService(lifecycleService, sessionStore, persistentQueue, sessionClock, dispatcherProvider, featureConfiguration.keepSessionsOpenedInBackground),
        deviceService: DeviceService = DeviceService(lifecycleService, context, deviceStore, sessionService, cloudService, ntpService, persistentQueue, dispatcherProvider),
        eventService: EventService = EventService(deviceStore, sessionService, ntpService, persistentQueue, lifecycleService),
        sessionWorker: SessionWorker = SessionWorker(lifecycleService, sessionService, eventService, sessionConfiguration, dispatcherProvider = dispatcherProvider)
    ) = AnalyticsService(
        context = context,
        requestBufferFlushInterval = requestBufferFlushInterval,
        requestJobScheduler = requestJobScheduler,
        lifecycleService = lifecycleService,
        deviceStore = deviceStore,
        requestWorker = requestWorker,
        sessionWorker = sessionWorker,
        sessionService = sessionService,
        deviceService = deviceService,
        eventService = eventService
    )
}
