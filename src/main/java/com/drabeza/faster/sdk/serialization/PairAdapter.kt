/*
 * Converts Pairs to and from JSON arrays: it reads the array as strings and converts each string
 * with an element adapter, and it writes each element directly.
 */
package com.drabeza.faster.sdk.serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * A [Pair] as a two-element JSON list, e.g. ("Accept", "json") as ["Accept","json"].
 */
internal class PairAdapter(
    private val firstAdapter: JsonAdapter<Any>,
    private val secondAdapter: JsonAdapter<Any>,
    private val listAdapter: JsonAdapter<List<String>>
) : JsonAdapter<Pair<Any?, Any?>>() {

    override fun fromJson(reader: JsonReader): Pair<Any?, Any?>? {
        // When listAdapter returns null, the Pair is null too.
        val list = listAdapter.fromJson(reader) ?: return null
        // The length is checked before indexing, so ["a"] fails with its JSON path instead of an
        // index error.
        if (list.size != 2) throw JsonDataException("Pair expects 2 elements, got ${list.size} at ${reader.path}")
        // The element adapters receive strings, not the original JSON types.
        return firstAdapter.fromJsonValue(list[0]) to secondAdapter.fromJsonValue(list[1])
    }

    override fun toJson(writer: JsonWriter, value: Pair<Any?, Any?>?) {
        // A null Pair is written as a JSON null.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        firstAdapter.toJson(writer, value.first)
        secondAdapter.toJson(writer, value.second)
        writer.endArray()
    }
}
