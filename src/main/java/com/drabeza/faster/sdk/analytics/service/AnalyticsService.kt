/*
 * Holds the analytics services built elsewhere and runs startup. Constructing it schedules the
 * request flush job at once. init must then be called to pick a StartMode from whether DeviceStore
 * has cached device data, refresh the session and start the request and session workers.
 */
package com.drabeza.faster.sdk.analytics.service

import android.content.Context
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.StartMode
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.worker.request.RequestJobScheduler
import com.drabeza.faster.sdk.analytics.worker.request.RequestWorker
import com.drabeza.faster.sdk.analytics.worker.session.SessionWorker
import com.drabeza.faster.sdk.serialization.FasterJsonAdapterFactory
import com.drabeza.faster.sdk.serialization.PairAdapterFactory
import com.squareup.moshi.Moshi

/**
 * This class represents the entire FasterAnalytics module. It acts like a container for all
 * services and its dependencies. At start, this class checks for a stored [Device] status,
 * or creates a new one if it wasn't found.
 */
class AnalyticsService internal constructor(
    context: Context,
    requestBufferFlushInterval: Long?,
    requestJobScheduler: RequestJobScheduler,
    private val lifecycleService: LifecycleService,
    private val deviceStore: DeviceStore,
    private val requestWorker: RequestWorker,
    private val sessionWorker: SessionWorker,
    val sessionService: SessionService,
    val deviceService: DeviceService,
    val eventService: EventService
) {

    companion object {
        /**
         * Shared instance with the project's adapter factories added; AnalyticsServiceFactory
         * passes it by default to both stores.
         */
        internal val moshi: Moshi = Moshi.Builder()
            .add(FasterJsonAdapterFactory())
            .add(PairAdapterFactory())
            .build()
    }

    init {
        FasterAnalyticsLogger.info("Faster SDK [Analytics] started...")
        requestJobScheduler.schedule(context, requestBufferFlushInterval)
    }

    /**
     * The mode is chosen first, so creating a device or resetting the session happens before
     * sessionService.refresh and before either worker starts.
     */
    internal fun init(trackInstall: Boolean): StartMode {
        val startMode = when (deviceStore.data) {
            null -> newInitFlow(trackInstall)
            else -> alreadyInstalledFlow()
        }
        sessionService.refresh()

        requestWorker.start()
        sessionWorker.start()

        return startMode
    }

    private fun alreadyInstalledFlow(): StartMode {
        // && short-circuits, so isInForeground is only asked when the device refresh returns true;
        // the session is reset only when both hold, and the result is OPEN either way.
        val mustCreateNewSession = deviceService.refresh() && lifecycleService.isInForeground()

        if (mustCreateNewSession) sessionService.reset()
        return StartMode.OPEN
    }

    private fun newInitFlow(trackInstall: Boolean): StartMode {
        val device = deviceService.create(trackInstall)
        FasterAnalyticsLogger.debug("New device: ${device.id}")

        // This path runs whenever no device data is cached, and isNewInstall alone separates a
        // first install from a reinstall.
        return when (device.isNewInstall) {
            true -> StartMode.INSTALL
            false -> StartMode.REINSTALL
        }
    }
}
