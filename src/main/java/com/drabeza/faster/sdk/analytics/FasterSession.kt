package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.GeoPoint
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import kotlinx.coroutines.Job

/**
 * The entry point that contains all interface operations for Faster SDK Session entry point.
 *
 * @constructor Creates an instance of [FasterSession].
 *
 * @param analytics Service interface providing methods to interact with the session.
 *
 */
class FasterSession(private val analytics: AnalyticsService) {

  /**
   * Returns the current session.
   *
   * @return [Session] that can be null.
   */
  fun get(): Session? {
    return analytics.sessionService.get()
  }

  /**
   * Adds a value to the custom properties of the session.
   *
   * @param key The key of the value to be added.
   * @param value The boolean value to be added to the session custom properties.
   */
  fun putProperty(key: String, value: Boolean) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds a value to the custom properties of the session.
   *
   * @param key The key of the value to be added.
   * @param value The number value to be added to the session custom properties.
   */
  fun putProperty(key: String, value: Number) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds a value to the custom properties of the session.
   *
   * @param key The key of the value to be added.
   * @param value The string value to be added to the session custom properties.
   */
  fun putProperty(key: String, value: String) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds some custom property into the session.
   *
   * @param sessionProperties The custom properties to be added to the session.
   */
  fun putProperties(sessionProperties: Map<String, Any>) {
    // Incoming keys overwrite existing ones. The merged map goes through updateProperties, so one
    // unsupported value rejects the whole merge, including the valid entries. Nothing happens when
    // there is no current session.
    analytics.sessionService.get()?.properties
      ?.let { it + sessionProperties }
      ?.let { updateProperties(it) }
  }

  /**
   * Removes a custom property from the session.
   *
   * @param key The key of the value to be removed.
   */
  fun removeProperty(key: String) {
    analytics.sessionService.get {
      // Removing an absent key leaves the properties unchanged but still issues an update.
      analytics.sessionService.update(it.copy(properties = it.properties - key))
      it
    }
  }

  /**
   * Defines custom properties of the session.
   *
   * @param sessionProperties The custom properties of the session; only booleans, numbers and
   * strings are accepted.
   */
  fun updateProperties(sessionProperties: Map<String, Any>) {
    // Any value that is not a Boolean, Number or String rejects the whole map; it is only logged
    // and nothing is stored. An empty map passes and clears every property.
    if (!sessionProperties.values.distinct().map {
        it !is Boolean && it !is Number && it !is String
      }.any { it }) {
      analytics.sessionService.get {
        // Replaces the property map as a whole rather than merging into it.
        analytics.sessionService.update(it.copy(properties = sessionProperties))
        it
      }
    } else {
      FasterAnalyticsLogger.error("Unsupported session property, only bool, number or string are permitted")
    }
  }

  /**
   * Updates the session geolocation informed by the user.
   *
   * @param geoPoint [GeoPoint] instance.
   */
  fun updateGeoPoint(geoPoint: GeoPoint) {
    analytics.sessionService.get {
      // Replaces any previous geo point; the other session fields carry over through copy.
      analytics.sessionService.update(it.copy(geoPoint = geoPoint))
      it
    }
  }

  /**
   * Define an unique identifier to the current session anonymous user.
   *
   * @param userId parameter of type string that is used to identify an user.
   */
  fun updateUserId(userId: String) {
    analytics.sessionService.get {
      // Overwrites any earlier userId on the current session; the other fields carry over through
      // copy.
      analytics.sessionService.update(it.copy(userId = userId))
      it
    }
  }

  /**
   *  Resets the current session.
   */
  fun reset() {
    analytics.sessionService.reset()
  }

  /**
   * Create an event listener for session creations.
   *
   * @param block as the received value.
   *
   * @return [Job] with custom event listeners implementation.
   *
   * @sample "service.onCreate { println(it) }"
   */
  fun onCreate(block: (Session) -> Unit): Job {
    return analytics.sessionService.onCreate(block)
  }

  /**
   * Create an event listener for session updates.
   *
   * @param block as the received value.
   *
   * @return [Job] with custom event listeners implementation.
   *
   * @sample "service.onUpdate { println(it) }"
   */
  fun onUpdate(block: (Session) -> Unit): Job {
    return analytics.sessionService.onUpdate(block)
  }

  /**
   * Create an event listener for session closures.
   *
   * @param block as the received value.
   *
   * @return [Job] with custom event listeners implementation.
   *
   * @sample "service.onClose { println(it) }"
   */
  fun onClose(block: (Session) -> Unit): Job {
    return analytics.sessionService.onClose(block)
  }

  /**
   * No type check here: the public overloads already limit the value to Boolean, Number or String.
   * An existing key is overwritten.
   */
  private fun safelyPutProperty(key: String, value: Any) {
    analytics.sessionService.get {
      analytics.sessionService.update(
        it.copy(
          properties = it.properties + (key to value),
        ),
      )
      it
    }
  }
}
