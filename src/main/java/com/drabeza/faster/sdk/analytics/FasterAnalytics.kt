package com.drabeza.faster.sdk.analytics

import android.content.Context
import com.drabeza.faster.sdk.FasterCoroutines
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.StartMode
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.service.AnalyticsServiceFactory
import com.drabeza.faster.sdk.analytics.worker.session.SessionConfiguration
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import java.util.logging.Level
import kotlinx.coroutines.CoroutineScope

/**
 * The interface containing all public Faster SDK
 *
 * @property device [FasterDevice] Device service entrypoint
 * @property session [FasterSession] Session service entrypoint
 * @property event [FasterEvent] Event service entrypoint
 *
 */
class FasterAnalytics(analytics: AnalyticsService) {
  /**
   * State is process-wide: one instance and the configurations used to build it. The
   * configurations are read only in createAnalytics, so configure must run before the first
   * successful start.
   */
  companion object {
    private var instance: FasterAnalytics? = null
    private var sessionConfiguration: SessionConfiguration = SessionConfiguration()
    private var featureConfiguration: FeatureConfiguration = FeatureConfiguration()
    private var httpConfiguration: HttpConfiguration = HttpConfiguration()

    /**
     * The main scope for the Faster SDK.
     */
    internal val fasterScope: CoroutineScope = FasterCoroutines().scope

    /**
     * The function to start endpoint to make the SDK available to use
     *
     * @param context Application context to init the sdk
     * @param trackInstall Flag to automatically enable internal event tracking
     * @param level Log level of the SDK
     * @param intervalBetweenBackgroundSyncBufferInMillis Interval between buffer flushes
     *
     * @return [FasterAnalytics] The singleton interface containing all public SDK functions
     * @return [StartMode] Tells if this call created a new instance or not
     */
    @Throws(Exception::class)
    @JvmStatic
    fun start(
      context: Context,
      trackInstall: Boolean = true,
      level: Level = Level.OFF,
      intervalBetweenBackgroundSyncBufferInMillis: Long? = null,
    ): Pair<FasterAnalytics, StartMode> {
      // Once an instance exists, every argument is ignored, including level and flush interval,
      // and OPEN is returned instead of the mode from init.
      instance?.let { return it to StartMode.OPEN }

      // Set before the first log line so the start messages already obey the requested level.
      FasterAnalyticsLogger.configuration.level = level
      return runCatching {
        FasterAnalyticsLogger.info("Starting Faster SDK...")

        createAnalytics(
          context = context,
          requestBufferFlushInterval = intervalBetweenBackgroundSyncBufferInMillis,
          trackInstall = trackInstall,
        )
      }.onFailure { error ->
        FasterAnalyticsLogger.error("Error while starting Faster SDK...", error)
        // The error is rethrown after logging, so callers of this overload receive the original
        // exception.
        throw error
      }.onSuccess {
        FasterAnalyticsLogger.info("Faster SDK started")
      }.getOrThrow()
    }

    /**
     * The function to start
     *
     * @param context Application context to init the sdk
     * @param trackInstall Flag to enable automatic event tracking
     * @param level Log level of the SDK
     * @param listener Listener for the start operation result
     */
    @JvmStatic
    fun start(
      context: Context,
      trackInstall: Boolean = true,
      level: Level = Level.OFF,
      listener: FasterAnalyticsListener,
    ) {
      // This overload passes no flush interval and drops the StartMode. An exception thrown by
      // onStart itself is also caught here and delivered to onFailure.
      runCatching {
        listener.onStart(start(context, trackInstall, level).first)
      }.onFailure { error ->
        FasterAnalyticsLogger.error("Error while starting Faster SDK...", error)
        listener.onFailure(error)
      }
    }

    /**
     * Configures the session, features and http configuration.
     *
     * @param session [SessionConfiguration] custom session configurations.
     * @param feature [FeatureConfiguration] custom features configurations.
     * @param http [HttpConfiguration] custom http configurations.
     *
     * @return [Companion] The companion object of the class that starts the Faster SDK.
     */
    @JvmStatic
    fun configure(
      session: SessionConfiguration = SessionConfiguration(),
      feature: FeatureConfiguration = FeatureConfiguration(),
      http: HttpConfiguration = HttpConfiguration(),
    ): Companion = this.apply {
      // All three are replaced together; an omitted argument resets to its default rather than
      // keeping an earlier value.
      sessionConfiguration = session
      featureConfiguration = feature
      httpConfiguration = http
    }

    private fun createAnalytics(
      context: Context,
      requestBufferFlushInterval: Long?,
      trackInstall: Boolean,
    ): Pair<FasterAnalytics, StartMode> {
      // The application context is passed so the service is not handed the caller's Activity or
      // other short-lived context.
      val service = AnalyticsServiceFactory.create(
        context.applicationContext,
        sessionConfiguration,
        featureConfiguration,
        httpConfiguration,
        requestBufferFlushInterval,
      )

      // Assigned only once init has run: if init throws, no instance is kept and a later start
      // builds and initializes the SDK again.
      val startMode = service.init(trackInstall)
      instance = FasterAnalytics(service)

      return instance!! to startMode
    }
  }

  /**
   * Service entrypoint
   *
   * Interacts with a device instance.
   */
  var device = FasterDevice(analytics)

  /**
   * Service entrypoint
   *
   * Interacts with a session instance.
   */
  var session = FasterSession(analytics)

  /**
   * Service entrypoint
   *
   * Interacts with events operations.
   */
  var event = FasterEvent(analytics)
}
