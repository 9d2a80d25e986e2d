/*
 * Sends queued requests end to end to FasterApiStandIn. A worker from RequestWorkerFactory reads a
 * PersistentRequestQueue, and each test finds its own call among the recorded ones by a random
 * marker in the event body. setUp starts the API and NTP servers and attaches lifecycle support
 * before any worker exists. tearDown switches the API back to accepting, so a refusing test does
 * not affect the next one. Background sending is waited on with awaitTrue, which also drains the
 * main looper.
 */
package com.drabeza.faster.sdk.analytics.worker.request

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import com.drabeza.faster.api.FasterApiStandIn
import com.drabeza.faster.ntp.NtpServerStandIn
import com.drabeza.faster.sdk.FasterCoroutines
import com.drabeza.faster.sdk.analytics.model.requests.EventTracking
import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.analytics.service.EventService
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.analytics.service.queue.RequestQueueDbService
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.util.Authentication
import com.drabeza.testsupport.ProcessLifecycleSupport
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Delivery: queued requests reach the Faster API stand-in, signed, and leave the
 * queue only once it accepts them.
 */
@RunWith(RobolectricTestRunner::class)
class RequestDeliveryTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ProcessLifecycleSupport.attach()
        FasterApiStandIn.start(app)
        NtpServerStandIn.start(app)
    }

    @After
    fun tearDown() {
        FasterApiStandIn.accept()
        ProcessLifecycleSupport.settle()
    }

    @Test
    fun startedWorkerSendsQueuedRequestSigned() {
        val queue = newQueue()
        // The worker is started and left to send by itself; this test never calls flush.
        RequestWorkerFactory.create(app, FasterCoroutines.dispatcherProvider, HttpConfiguration(), queue).start()
        val marker = UUID.randomUUID().toString()

        // add is the non-suspending form, so this test body needs no runBlocking around it.
        queue.add(eventRequest(marker))

        // Sending runs on the worker's dispatcher, so the test polls first. single then fails if
        // the marker was sent more than once.
        awaitTrue { FasterApiStandIn.calls.any { marker in it.body } }
        val call = FasterApiStandIn.calls.single { marker in it.body }
        assertEquals("POST", call.method)
        assertEquals("/v1/events", call.path)
        // Header names are looked up lowercased, the form the recorded calls use as keys.
        assertEquals("device-1", call.headers[EventService.DEVICE_ID_HEADER.lowercase()])
        assertEquals("dravivan-afterme-android", call.headers[Authentication.APPLICATION_KEY_HEADER.lowercase()])
        assertNotNull(call.headers[Authentication.REQUEST_SIGNATURE_HEADER.lowercase()])
        // The entry leaves the queue only after the call is accepted, so this check is polled and
        // comes last.
        awaitTrue { runBlocking { queue.size() } == 0 }
    }

    @Test
    fun refusedRequestStaysQueuedAndGoesOnceAccepted() = runBlocking {
        val queue = newQueue()
        val worker = RequestWorkerFactory.create(app, FasterCoroutines.dispatcherProvider, HttpConfiguration(), queue)
        val first = UUID.randomUUID().toString()
        val second = UUID.randomUUID().toString()
        queue.addSus(eventRequest(first))
        queue.addSus(eventRequest(second))

        // While refused, flush leaves both entries queued, and no recorded call carries either
        // marker.
        FasterApiStandIn.refuse()
        worker.flush()
        assertEquals(2, queue.size())
        assertEquals(0, FasterApiStandIn.calls.count { first in it.body || second in it.body })

        // Once accepted, a single flush sends both entries in queue order and empties the queue.
        FasterApiStandIn.accept()
        worker.flush()
        assertEquals(0, queue.size())
        val sent = FasterApiStandIn.calls.filter { first in it.body || second in it.body }
        assertEquals(2, sent.size)
        assertTrue("sent in order", first in sent[0].body && second in sent[1].body)
    }

    @Test
    fun scheduledJobFlushesTheQueue() {
        // Schedules the job with a null second argument, then checks the pending job's id, service
        // class and default interval.
        RequestJobScheduler.schedule(app, null)
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val job = scheduler.allPendingJobs.single { it.id == RequestJobScheduler.JOB_ID }
        assertEquals(RequestJobService::class.java.name, job.service.className)
        assertEquals(RequestJobScheduler.DEFAULT_INTERVAL_MILLIS, job.intervalMillis)
        val marker = UUID.randomUUID().toString()
        // The request goes to the shared getInstance queue, the one the job service reads, not to
        // a queue from newQueue.
        runBlocking { PersistentRequestQueue.getInstance(app).addSus(eventRequest(marker)) }

        val service = Robolectric.buildService(RequestJobService::class.java).create().get()
        // onStartJob is called directly with null parameters. The job's end is seen through the
        // shadow's isJobFinished flag.
        service.onStartJob(null)

        awaitTrue { shadowOf(service).isJobFinished }
        assertEquals(1, FasterApiStandIn.calls.count { marker in it.body })
    }

    /** A queue over a database of this test's own (the shared one outlives a test). */
    private fun newQueue() =
        PersistentRequestQueue(StorageService.getInstance(app), AnalyticsService.moshi, RequestQueueDbService(app, AnalyticsService.moshi))

    /**
     * The Suppress covers the unchecked cast of toMap()'s result to Map<String, Any>. externalId
     * carries the marker that the tests search for in recorded bodies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun eventRequest(externalId: String) = Request(
        method = HttpMethod.POST,
        path = EventService.EVENTS_PATH,
        headers = listOf(EventService.DEVICE_ID_HEADER to "device-1"),
        body = EventTracking(
            eventId = UUID.randomUUID(),
            externalId = externalId,
            eventType = "delivery_test",
            localTimestamp = Date(),
            ntpLocalTimestamp = null
        ).toMap() as Map<String, Any>
    )

    /**
     * Polls condition every 50 ms for up to 20 seconds. Each turn idles the main looper so work
     * posted to it can run. Past the deadline, check throws IllegalStateException with "timed
     * out".
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
