/*
 * Checks the Moshi built from FasterJsonAdapterFactory and PairAdapterFactory. A Request is
 * written with headers as two-element arrays and createdAt as an ISO-8601 UTC string with
 * milliseconds, and it reads back equal. UUID and BigDecimal round-trip exactly. A value that
 * cannot be read becomes null, and the rest of the document is still read.
 */
package com.drabeza.faster.sdk.serialization

import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonAdaptersTest {

    private val moshi = Moshi.Builder().add(FasterJsonAdapterFactory()).add(PairAdapterFactory()).build()

    @Test
    fun `a queued request reads back what was written, headers as two-element lists`() {
        val request = Request(
            HttpMethod.POST, "v1/devices", listOf("Logo-Required" to "true", "X-a" to "b"),
            mapOf("name" to "x"), createdAt = Date(1_700_000_000_123)
        )
        val adapter = moshi.adapter(Request::class.java)

        val json = adapter.toJson(request)

        // Each header pair is written as a JSON array of name and value, in list order.
        assert(json.contains(""""headers":[["Logo-Required","true"],["X-a","b"]]""")) { json }
        // The .123 milliseconds of the epoch value survive in the written string, and the zone is
        // written as Z.
        assert(json.contains(""""createdAt":"2023-11-14T22:13:20.123Z"""")) { json }
        assertEquals(request, adapter.fromJson(json))
    }

    @Test
    fun `UUID and BigDecimal read back exactly`() {
        val uuid = UUID.randomUUID()
        // 20 integer digits and 12 fraction digits, more than a double can hold exactly, so an
        // equal read-back shows no precision was lost.
        val amount = BigDecimal("12345678901234567890.000000000123")

        assertEquals(uuid, moshi.adapter(UUID::class.java).run { fromJson(toJson(uuid)) })
        assertEquals(amount, moshi.adapter(BigDecimal::class.java).run { fromJson(toJson(amount)) })
    }

    @Test
    fun `unreadable values read as null and the rest of the document is still read`() {
        val uuid = UUID.randomUUID()
        val uuids = moshi.adapter<List<UUID?>>(Types.newParameterizedType(List::class.java, UUID::class.java))
        val dates = moshi.adapter<Map<String, Date?>>(Types.newParameterizedType(Map::class.java, String::class.java, Date::class.java))

        // The non-UUID string and the object each read as null, and the valid UUID between them
        // still reads.
        assertEquals(listOf(null, uuid, null, null), uuids.fromJson("""["nope", "$uuid", null, {"a": [1]}]"""))
        // The unparseable date "yesterday" becomes null under its key, while the well-formed one
        // reads as epoch zero.
        assertEquals(mapOf("bad" to null, "good" to Date(0)), dates.fromJson("""{"bad": "yesterday", "good": "1970-01-01T00:00:00.000Z"}"""))
        assertNull(moshi.adapter(BigDecimal::class.java).fromJson("\"ten\""))
        // Writing a null Date gives the JSON literal null.
        assertEquals("null", moshi.adapter(Date::class.java).toJson(null))
    }
}
