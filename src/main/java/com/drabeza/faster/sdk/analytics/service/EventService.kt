package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.requests.EventTracking
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.ntp.NtpService
import java.util.Date
import java.util.UUID

/**
 * Turns events into [EventTracking] requests on the persistent queue. The body carries no device or
 * session id, so both go as headers of the request.
 */
class EventService internal constructor(
    private val deviceStore: DeviceStore,
    private val sessionService: SessionService,
    private val ntpService: NtpService,
    private val persistentQueue: PersistentRequestQueue,
    private val lifecycleService: LifecycleService,
) {

    companion object {
        /** API path of an event (POST). */
        const val EVENTS_PATH = "v1/events"
        const val DEVICE_ID_HEADER = "X-fstr-device-id"
        const val SESSION_ID_HEADER = "X-fstr-session-id"
    }

    /**
     * Queues one event of [eventType] for the current device and session. Nothing is queued while
     * either is missing. Null values of the body stay as keys; the JSON writer leaves them out.
     */
    @Suppress("UNCHECKED_CAST")
    fun track(eventType: String, dimensions: Map<String, Any> = mapOf(), externalId: String? = null) {
        val device = deviceStore.device
        val session = sessionService.get()
        if (device == null || session == null) {
            FasterAnalyticsLogger.error("Event $eventType dropped: no device or session")
            return
        }
        val body = EventTracking(
            eventId = UUID.randomUUID(),
            externalId = externalId,
            eventType = eventType,
            dimensions = dimensions,
            localTimestamp = Date(),
            ntpLocalTimestamp = ntpService.now(),
        )
        FasterAnalyticsLogger.debug("Event $eventType (foreground: ${lifecycleService.isInForeground()})")
        persistentQueue.add(
            Request(
                method = HttpMethod.POST,
                path = EVENTS_PATH,
                headers = listOf(DEVICE_ID_HEADER to device.id.toString(), SESSION_ID_HEADER to session.id.toString()),
                body = body.toMap() as Map<String, Any>,
            )
        )
    }
}
