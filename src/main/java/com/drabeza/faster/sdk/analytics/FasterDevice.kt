package com.drabeza.faster.sdk.analytics

import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import kotlinx.coroutines.Job

/**
 * The interface containing public Faster SDK Device entry point.
 *
 * @constructor Creates an instance of [FasterDevice].
 *
 * @param analytics Service interface providing methods to interact with the device.
 *
 */
class FasterDevice(private val analytics: AnalyticsService) {

  /**
   * Retrieves the current device data.
   *
   * @return [Device] optional instance of device data.
   */
  fun get(): Device? {
    return analytics.deviceService.get()
  }

  /**
   * Adds a custom property to the particular device.
   *
   * @param key The key for the value to be added.
   * @param value The boolean value to be added to the device custom properties.
   */
  fun putProperty(key: String, value: Boolean) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds a custom property to the particular device.
   *
   * @param key The key for the value to be added.
   * @param value The number value to be added to the device custom properties.
   */
  fun putProperty(key: String, value: Number) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds a custom property to the particular device.
   *
   * @param key The key for the value to be added.
   * @param value The string value to be added to the device custom properties.
   */
  fun putProperty(key: String, value: String) {
    safelyPutProperty(key, value)
  }

  /**
   * Adds some custom property into the device.
   *
   * @param deviceProperties The custom properties to be added to the device.
   */
  fun putProperties(deviceProperties: Map<String, Any>) {
    // Incoming keys overwrite existing ones. The merged map goes through updateProperties, so one
    // unsupported value rejects the whole merge. Nothing happens when there is no current device.
    analytics.deviceService.get()?.properties
      ?.let { it + deviceProperties }
      ?.let { updateProperties(it) }
  }

  /**
   * Removes a custom property from the device.
   *
   * @param key The key of the value to be removed.
   */
  fun removeProperty(key: String) {
    analytics.deviceService.get {
      // Removing an absent key leaves the properties unchanged but still issues an update.
      analytics.deviceService.update(it.copy(properties = it.properties - key))
      it
    }
  }

  /**
   * Defines custom properties of the device.
   *
   * @param deviceProperties The custom properties of the device; only booleans, numbers and
   * strings are accepted.
   */
  fun updateProperties(deviceProperties: Map<String, Any>) {
    // Any value that is not a Boolean, Number or String rejects the whole map; it is only logged
    // and nothing is stored. An empty map passes and clears every property.
    if (!deviceProperties.values.distinct().map {
        it !is Boolean && it !is Number && it !is String
      }.any { it }) {
      analytics.deviceService.get {
        // Replaces the property map as a whole rather than merging into it.
        analytics.deviceService.update(it.copy(properties = deviceProperties))
        it
      }
    } else {
      FasterAnalyticsLogger.error("Unsupported device property, only bool, number or string are permitted")
    }
  }

  /**
   * Defines a push token for the device.
   *
   * @param pushToken The push token of the device.
   */
  fun updatePushToken(pushToken: String) {
    analytics.deviceService.get {
      analytics.deviceService.update(it.copy(pushToken = pushToken))
      it
    }
  }

  /**
   * Create an event listener for device creations.
   *
   * @param block as the received value.
   *
   * @return [Job] with custom event listeners implementation.
   *
   * @sample "service.onCreate { println(it) }"
   */
  fun onCreate(block: (Device) -> Unit): Job {
    return analytics.deviceService.onCreate(block)
  }

  /**
   * Create an event listener for device updates.
   *
   * @param block as the received value.
   *
   * @return [Job] with custom event listeners implementation.
   *
   * @sample "service.onUpdate { println(it) }"
   */
  fun onUpdate(block: (Device) -> Unit): Job {
    return analytics.deviceService.onUpdate(block)
  }

  /**
   * No type check here: the public overloads already limit the value to Boolean, Number or String.
   * An existing key is overwritten.
   */
  private fun safelyPutProperty(key: String, value: Any) {
    analytics.deviceService.get {
      analytics.deviceService.update(
        it.copy(
          properties = it.properties + (key to value),
        ),
      )
      it
    }
  }
}
