package com.drabeza.faster.sdk.serialization

import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Wraps [delegate] so that a JSON null, or a value the delegate cannot read, reads as null: the
 * value is skipped and the rest of the document is still read. Null is written as a JSON null.
 */
internal class SafeFasterJsonAdapter<T>(private val delegate: JsonAdapter<T>) : JsonAdapter<T>() {

    override fun fromJson(reader: JsonReader): T? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val value = runCatching { reader.peekJson().use { delegate.fromJson(it) } }
            .onFailure { Log.warn("Unreadable JSON value at ${reader.path}", it) }
            .getOrNull()
        reader.skipValue()
        return value
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) writer.nullValue() else delegate.toJson(writer, value)
    }
}
