/*
 * Checks StorageService and FileStorage. Each StorageType from take keeps its own value under the
 * same key, and removing it from INTERNAL leaves the other three untouched. A FileStorage written
 * through one instance is read back by a new instance over the same file. A store over another
 * file has no such key.
 */
package com.drabeza.faster.sdk.services.storage

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageServiceTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun `each storage type keeps its own values`() {
        val service = StorageService.getInstance(context)
        // The nanoTime suffix keeps this key apart from values left in the shared service by
        // earlier runs.
        val key = "key-${System.nanoTime()}"

        // Each type stores its own name under the same key, so a read returning another type's
        // name would show shared storage.
        StorageType.values().forEach { service.take(it).put(key, it.name) }
        service.take(StorageType.INTERNAL).remove(key)

        assertNull(service.take(StorageType.INTERNAL).get(key))
        listOf(StorageType.SHARED, StorageType.EXTERNAL, StorageType.BACKUP).forEach {
            assertEquals(it.name, service.take(it).get(key))
        }
    }

    @Test
    fun `a file store is read back from its file`() {
        val file = File(context.filesDir, "storage-test")

        // The value contains = and :, so reading it back shows these characters survive the file
        // format.
        FileStorage(file).apply { put("a", "1=2: x") }.put("b", "2")

        assertEquals("1=2: x", FileStorage(file).get("a"))
        // A store over a different file does not see the key written to the first.
        assertNull(FileStorage(File(context.filesDir, "other")).get("a"))
    }
}
