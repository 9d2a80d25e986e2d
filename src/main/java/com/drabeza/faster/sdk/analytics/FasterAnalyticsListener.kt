package com.drabeza.faster.sdk.analytics

/**
 * Hears how [FasterAnalytics.start] ended.
 */
interface FasterAnalyticsListener {
  /**
   * The SDK started.
   *
   * @param analytics [FasterAnalytics] The singleton interface containing all public SDK functions.
   */
  fun onStart(analytics: FasterAnalytics)

  /**
   * The SDK could not start.
   *
   * @param error What went wrong.
   */
  fun onFailure(error: Throwable)
}
