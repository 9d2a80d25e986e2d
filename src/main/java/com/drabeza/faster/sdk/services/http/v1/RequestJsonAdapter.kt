/*
 * Converts a Request to and from a JSON object with the keys method, path, headers, body, priority
 * and createdAt. The constructor asks Moshi once for one delegate adapter per field type, and
 * fromJson and toJson pass each field through them. fromJson collects the fields into locals and
 * records in a bit mask which optional ones appeared. It then builds the Request through a
 * constructor found by reflection, which is cached in constructorRef for later calls.
 */
package com.drabeza.faster.sdk.services.http.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import java.util.Date

internal class RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Request>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson switch on, so reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("method", "path", "headers",
            "body", "priority", "createdAt")

    private val httpMethodAdapter: JsonAdapter<HttpMethod> =
            moshi.adapter(HttpMethod::class.java, emptySet(), "method")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "path")

    /**
     * Headers are a list of pairs, so how each Pair is read or written depends on the adapter the
     * Moshi instance supplies for Pair.
     */
    private val nullableListOfPairOfStringStringAdapter: JsonAdapter<List<Pair<String, String>>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(
            Pair::class.java, String::class.java, String::class.java)), emptySet(), "headers")

    /**
     * Body values are typed as Any, so nested JSON comes back in Moshi's generic form of maps,
     * lists, strings, doubles, booleans or null.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.javaObjectType), emptySet(), "body")

    private val requestPriorityAdapter: JsonAdapter<RequestPriority> =
            moshi.adapter(RequestPriority::class.java, emptySet(), "priority")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "createdAt")

    /**
     * Caches the reflective constructor lookup; volatile so that a value stored by one thread is
     * seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Request>? = null

    /**
     * The capacity 29 is the exact length of "GeneratedJsonAdapter(Request)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Request").append(')')
    }

    override fun fromJson(reader: JsonReader): Request {
        reader.beginObject()
        var method: HttpMethod? = null
        var path: String? = null
        var headers: List<Pair<String, String>>? = null
        var body: Map<String, Any?>? = null
        var priority: RequestPriority? = null
        var createdAt: Date? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values instead of being rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required field fails here, while an absent key only fails
                    // after the loop, through missingProperty.
                    method = httpMethodAdapter.fromJson(reader) ?: throw unexpectedNull("method",
                            "method", reader)
                }
                1 -> {
                    path = stringAdapter.fromJson(reader) ?: throw unexpectedNull("path", "path",
                            reader)
                }
                2 -> {
                    // A JSON null is accepted here and passed on as an explicit null, with the bit
                    // still cleared, so the default value is not used.
                    headers = nullableListOfPairOfStringStringAdapter.fromJson(reader)
                    // Clears bit 2, the position of headers among the constructor parameters. For
                    // example, JSON with only headers and priority leaves the mask at 0xffffffeb,
                    // so bits 3 and 5 stay set and body and createdAt take their defaults.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    body = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    priority = requestPriorityAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "priority", "priority", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    createdAt = dateAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt",
                            "createdAt", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = this.constructorRef
        // The lookup asks for the six properties followed by an Int mask and the marker type,
        // which is the shape of the constructor Kotlin provides for filling in default arguments.
        val constructor: Constructor<Request> = localConstructorRef ?:
                Request::class.java.getDeclaredConstructor(HttpMethod::class.java, String::class.java,
                List::class.java, Map::class.java, RequestPriority::class.java, Date::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // method and path have no mask bits, so a missing value is caught here, before
        // construction; the trailing null fills the marker parameter.
        return constructor.newInstance(
                method ?: throw missingProperty("method", "method", reader),
                path ?: throw missingProperty("path", "path", reader),
                headers,
                body,
                priority,
                createdAt,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Request?) {
        // Only non-null values are handled, and the message points callers to nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names are emitted in a fixed order. Whether a null headers or body value appears in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("method")
        httpMethodAdapter.toJson(writer, value.method)
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("headers")
        nullableListOfPairOfStringStringAdapter.toJson(writer, value.headers)
        writer.name("body")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value.body)
        writer.name("priority")
        requestPriorityAdapter.toJson(writer, value.priority)
        writer.name("createdAt")
        dateAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
