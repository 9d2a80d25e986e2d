/*
 * Checks that Log keeps errors in cacheLogError while FasterLoggerConfiguration.fasterErrorLogger
 * is null and replays them in order once a logger is set. Errors logged after that go straight to
 * the logger. Each message arrives with the tag FASTER_SDK.
 */
package com.drabeza.faster.sdk.util

import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.logger.FasterLoggerConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogTest {

    @After
    fun tearDown() {
        // The logger is process-wide, so it is cleared after the test.
        FasterLoggerConfiguration.fasterErrorLogger = null
    }

    @Test
    fun `errors logged before a logger is set reach it once set, later ones go straight to it`() {
        FasterLoggerConfiguration.fasterErrorLogger = null
        // Clears errors cached by earlier tests so only this test's three reach the logger.
        Log.cacheLogError.clear()
        val received = mutableListOf<String>()

        Log.error("early")
        // FasterAnalyticsLogger.error adds an [analytics] prefix and the exception's text. The
        // info call must not reach the error logger at all.
        FasterAnalyticsLogger.error("boom", IllegalStateException("bad state"))
        FasterAnalyticsLogger.info("not an error")
        FasterLoggerConfiguration.fasterErrorLogger = FasterLoggerConfiguration.ErrorLogger { tag, message ->
            received += "$tag $message"
        }
        Log.error("late")

        assertEquals(
            listOf(
                "FASTER_SDK early",
                "FASTER_SDK [analytics] boom - exception: java.lang.IllegalStateException: bad state",
                "FASTER_SDK late"
            ),
            received
        )
        // The cache is empty once its entries have been replayed.
        assertEquals(0, Log.cacheLogError.size)
    }
}
