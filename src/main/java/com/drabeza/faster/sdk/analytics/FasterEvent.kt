package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.service.AnalyticsService

/**
 * The interface containing public Faster SDK Event entry point.
 *
 * @constructor Creates an instance of [FasterEvent].
 *
 * @param analytics Service interface providing methods to track events.
 */
class FasterEvent(private val analytics: AnalyticsService) {

  /**
   * Tracks an event of the current device and session.
   *
   * @param eventType The type (name) of the event.
   * @param dimensions The values that describe the event.
   * @param externalId An id the app gives the event, if any.
   */
  @JvmOverloads
  fun track(eventType: String, dimensions: Map<String, Any> = mapOf(), externalId: String? = null) {
    analytics.eventService.track(eventType, dimensions, externalId)
  }
}
