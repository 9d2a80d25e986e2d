/*
 * Converts GeoPoint to and from a JSON object with latitude and longitude, both read through one
 * double adapter taken from the given Moshi. Reading accepts the fields in any order and skips
 * unknown names; writing always emits latitude, then longitude.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes GeoPoint by field name; both coordinates are required.
 */
class GeoPointJsonAdapter(moshi: Moshi) : JsonAdapter<GeoPoint>() {
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "latitude")

    override fun toString(): String = "GeneratedJsonAdapter(GeoPoint)"

    /**
     * Both locals start as null so that a coordinate that never appears is caught after the loop;
     * a repeated coordinate keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GeoPoint {
        var latitude: Double? = null
        var longitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "latitude", "latitude", reader)
                1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "longitude", "longitude", reader)
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so it is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object lacking either coordinate, such as {"latitude":1.5}, fails here with a
        // missing-property error.
        return GeoPoint(
                latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
        )
    }

    /**
     * Rejects a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GeoPoint?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }
}
