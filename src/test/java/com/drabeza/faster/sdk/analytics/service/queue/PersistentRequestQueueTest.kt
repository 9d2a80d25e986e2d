/*
 * Checks that PersistentRequestQueue keeps requests so that a second instance built over the same
 * storage sees them in the order they were added. Requests go in through the suspending addSus. A
 * fresh queue then reads them with peek and removes them with remove. Removing an entry that is
 * already gone must return false.
 */
package com.drabeza.faster.sdk.analytics.service.queue

import com.drabeza.faster.sdk.analytics.service.AnalyticsService
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.storage.StorageService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersistentRequestQueueTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new RequestQueueDbService. The test relies on entries written through one
     * instance being readable by the next.
     */
    private fun newQueue() =
        PersistentRequestQueue(StorageService.getInstance(app), AnalyticsService.moshi, RequestQueueDbService(app, AnalyticsService.moshi))

    @Test
    fun queueKeepsOrderAndSurvivesANewInstance() = runBlocking {
        val first = Request(HttpMethod.POST, "v1/events", listOf("X-fstr-device-id" to "d1"), mapOf("n" to "first"))
        val second = Request(HttpMethod.PUT, "v1/sessions", body = mapOf("n" to "second"))
        newQueue().run {
            assertTrue(addSus(first) > 0)
            assertTrue(addSus(second) > 0)
        }

        // This queue is a different instance from the one that added the requests, so size 2 shows
        // the entries persisted.
        val queue = newQueue()
        assertEquals(2, queue.size())
        val head = queue.peek()!!
        assertEquals(first, head.request)
        assertTrue(queue.remove(head))
        // The head was removed just above, so removing the same entry again returns false.
        assertFalse(queue.remove(head))
        // Only the body of the second request is compared, not the whole Request.
        assertEquals(second.body, queue.peek()!!.request.body)
        assertTrue(queue.remove(queue.peek()!!))
        assertNull(queue.peek())
    }
}
