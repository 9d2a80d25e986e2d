/*
 * Converts UUIDs to and from their string form with UUID.fromString and toString.
 */
package com.drabeza.faster.sdk.serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.UUID

/**
 * A [UUID] as its 36-character string.
 */
internal class UUIDJsonAdapter : JsonAdapter<UUID>() {
    /**
     * A malformed string throws from UUID.fromString.
     */
    override fun fromJson(reader: JsonReader): UUID? = UUID.fromString(reader.nextString())

    override fun toJson(writer: JsonWriter, value: UUID?) {
        // A null UUID is written as a JSON null.
        writer.value(value?.toString())
    }
}
