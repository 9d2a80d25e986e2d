/*
 * Checks CoreOkHttpClient by giving it an Interceptor as server. The interceptor records each
 * outgoing okhttp3.Request and answers 201 with "{}". One test decompresses the gzipped body and
 * recomputes Authentication.sign over every recorded request with the stored secret. The other
 * makes the interceptor throw IOException and expects a response with code 0 and a null body.
 * NoteBody, written by NoteBodyJsonAdapter, supplies the v2 request body.
 */
package com.drabeza.faster.sdk.services.http

import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.services.http.v2.HttpMethod
import com.drabeza.faster.sdk.services.http.v2.Request
import com.drabeza.faster.sdk.services.http.v2.RequestBody
import com.drabeza.faster.sdk.util.Authentication
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.GzipSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreOkHttpClientTest {

    private val context = RuntimeEnvironment.getApplication()
    private val credentials = FasterCredentials.getInstance(context)
    private val sent = mutableListOf<okhttp3.Request>()

    /** Runs after the signer: keeps the request as it would leave, and answers 201 "{}". */
    private val server = Interceptor { chain ->
        sent += chain.request()
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(201).message("Created")
            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()
    }

    /**
     * Both tests post to the same relative path with a query string, joined to the base URL passed
     * on each send.
     */
    private fun send(client: CoreOkHttpClient, text: String) =
        client.send(Request(HttpMethod.POST, "v1/notes?x=1", NoteBody(text)), "http://localhost/")

    @Test
    fun `every request is signed over its gzipped body and the signature follows the body`() {
        val client = CoreOkHttpClient(credentials, HttpConfiguration(), context, server)

        assertEquals(201, send(client, "first").code)
        send(client, "second")

        // Destructuring needs at least two recorded requests, one for each send.
        val (first, second) = sent
        assertEquals(credentials.applicationKey, first.header(Authentication.APPLICATION_KEY_HEADER))
        assertEquals("gzip", first.header("Content-Encoding"))
        // Decompresses the sent body back to the exact JSON that NoteBodyJsonAdapter writes.
        assertEquals("""{"text":"first"}""", Buffer().also { GzipSource(bodyOf(first)).read(it, Long.MAX_VALUE) }.readUtf8())
        sent.forEach {
            // The signature header of every sent request equals a signature recomputed from the
            // request as it left.
            assertEquals(Authentication.sign(it, credentials.secret), it.header(Authentication.REQUEST_SIGNATURE_HEADER))
        }
        // Only the body text differs between the two sends, so differing signatures show the body
        // is part of what is signed.
        assertNotEquals(first.header(Authentication.REQUEST_SIGNATURE_HEADER), second.header(Authentication.REQUEST_SIGNATURE_HEADER))
    }

    @Test
    fun `a send that fails becomes code 0 with no body`() {
        // Every send through this interceptor throws IOException, which the client must turn into
        // a response rather than let escape.
        val client = CoreOkHttpClient(credentials, HttpConfiguration(), context, Interceptor { throw IOException("unreachable") })

        val response = send(client, "lost")

        assertEquals(0, response.code)
        assertNull(response.body)
    }

    /**
     * Copies the body as sent, still gzipped, into a new Buffer. The !! fails if the request has
     * no body.
     */
    private fun bodyOf(request: okhttp3.Request) = Buffer().also { request.body()!!.writeTo(it) }
}

/** A v2 body served, like the SDK's own, by the hand-written adapter below (found by name). */
@JsonClass(generateAdapter = true)
class NoteBody(val text: String) : RequestBody

class NoteBodyJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<NoteBody>() {
    /**
     * The tests only write NoteBody, so reading throws.
     */
    override fun fromJson(reader: JsonReader): NoteBody = throw UnsupportedOperationException()

    override fun toJson(writer: JsonWriter, value: NoteBody?) {
        // Writes one object with the field text, giving the {"text":"first"} form the first test
        // expects.
        writer.beginObject().name("text").value(value!!.text).endObject()
    }
}
