/*
 * Converts Dates to and from strings through DateFormat.formatter(), which is fetched on every
 * call.
 */
package com.drabeza.faster.sdk.serialization

import com.drabeza.faster.sdk.util.DateFormat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date

/**
 * A [Date] as a string in the SDK's [DateFormat].
 */
internal class DateJsonAdapter : JsonAdapter<Date>() {
    /**
     * A JSON null is refused here, because nextString throws on it.
     */
    override fun fromJson(reader: JsonReader): Date? = DateFormat.formatter().parse(reader.nextString())

    override fun toJson(writer: JsonWriter, value: Date?) {
        // A null Date is written as a JSON null.
        writer.value(value?.let { DateFormat.formatter().format(it) })
    }
}
