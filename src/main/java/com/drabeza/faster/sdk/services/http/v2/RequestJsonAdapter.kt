/*
 * Converts a v2 Request to and from a JSON object with the keys method, path, body, priority and
 * createdAt, with body passed through its own RequestBody adapter. fromJson reads the fields into
 * locals and clears one mask bit for each optional field that is present. It then calls a
 * constructor that substitutes the declared defaults for the fields still flagged. That
 * constructor is found by reflection once and kept in constructorRef.
 */
package com.drabeza.faster.sdk.services.http.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import java.util.Date

public class RequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Request>() {
    /**
     * The index of each name must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("method", "path", "body",
            "priority", "createdAt")

    private val httpMethodAdapter: JsonAdapter<HttpMethod> =
            moshi.adapter(HttpMethod::class.java, emptySet(), "method")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "path")

    /**
     * Nullable because body defaults to null in Request, and a JSON null is stored as an explicit
     * null.
     */
    private val nullableRequestBodyAdapter: JsonAdapter<RequestBody?> =
            moshi.adapter(RequestBody::class.java, emptySet(), "body")

    private val requestPriorityAdapter: JsonAdapter<RequestPriority> =
            moshi.adapter(RequestPriority::class.java, emptySet(), "priority")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "createdAt")

    /**
     * Reflective constructor cache; volatile so that a lookup stored by one thread is visible to
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<Request>? = null

    /**
     * The capacity 29 equals the length of the produced string.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Request").append(')')
    }

    override fun fromJson(reader: JsonReader): Request {
        reader.beginObject()
        var method: HttpMethod? = null
        var path: String? = null
        var body: RequestBody? = null
        var priority: RequestPriority? = null
        var createdAt: Date? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask: Int = -1
        // For example, {"method":…,"path":…,"priority":…} clears only bit 3, leaving 0xfffffff7.
        // Bits 2 and 4 stay set, so body becomes null and createdAt becomes a new Date() taken
        // when the object is decoded.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails at once; an absent key is reported after the
                    // loop.
                    method = httpMethodAdapter.fromJson(reader) ?: throw unexpectedNull("method",
                            "method", reader)
                }
                1 -> {
                    path = stringAdapter.fromJson(reader) ?: throw unexpectedNull("path", "path",
                            reader)
                }
                2 -> {
                    body = nullableRequestBodyAdapter.fromJson(reader)
                    // Clears bit 2, the index of body among the constructor parameters, even if
                    // the value read was null.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // priority and createdAt reject JSON null but may be absent, in which case
                    // their defaults apply.
                    priority = requestPriorityAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "priority", "priority", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    createdAt = dateAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt",
                            "createdAt", reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = this.constructorRef
        // The parameter list is the five properties, then the Int mask and the marker type that
        // Kotlin's default-argument constructor takes.
        val constructor: Constructor<Request> = localConstructorRef ?:
                Request::class.java.getDeclaredConstructor(HttpMethod::class.java, String::class.java,
                RequestBody::class.java, RequestPriority::class.java, Date::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // method and path have no defaults, so they must be present; the final null fills the
        // marker slot.
        return constructor.newInstance(
                method ?: throw missingProperty("method", "method", reader),
                path ?: throw missingProperty("path", "path", reader),
                body,
                priority,
                createdAt,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Request?) {
        // Non-null only; callers needing null support must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every field in declaration order; a null body is emitted only if the writer
        // serializes nulls.
        writer.beginObject()
        writer.name("method")
        httpMethodAdapter.toJson(writer, value.method)
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("body")
        nullableRequestBodyAdapter.toJson(writer, value.body)
        writer.name("priority")
        requestPriorityAdapter.toJson(writer, value.priority)
        writer.name("createdAt")
        dateAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
