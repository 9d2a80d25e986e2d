/*
 * Converts between ErrorResponseBody and a JSON object whose status and description are both
 * required non-null strings. Reading skips any other keys, and writing always emits both fields.
 */
package com.drabeza.faster.sdk.services.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ErrorResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "description")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "status")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ErrorResponseBody").append(')') }

  public override fun fromJson(reader: JsonReader): ErrorResponseBody? {
    var status: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index into options: 0 for status, 1 for description and -1 for any
      // other key.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull; if a key repeats, the last value
        // wins.
        0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here with missingProperty; for example, {"status":"x"}
    // throws for description.
    return ErrorResponseBody(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ErrorResponseBody?) {
    // Only a top-level null is rejected; wrapping the adapter with nullSafe() makes it write JSON
    // null instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
