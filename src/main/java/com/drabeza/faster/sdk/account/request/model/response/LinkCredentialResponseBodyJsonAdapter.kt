/*
 * Reads and writes the link response; since neither field is required, any JSON object parses,
 * from {} to one with extra keys.
 */
package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Both fields are optional; an absent or null field stays null, other fields are skipped.
 */
internal class LinkCredentialResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LinkCredentialResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "description")

  /**
   * The same nullable String adapter reads status and description, so a JSON null is kept as null
   * rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(LinkCredentialResponseBody)"

  override fun fromJson(reader: JsonReader): LinkCredentialResponseBody {
    // Starting from null means {} yields LinkCredentialResponseBody(null, null), the same as the
    // constructor defaults.
    var status: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = nullableStringAdapter.fromJson(reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LinkCredentialResponseBody(status = status, description = description)
  }

  override fun toJson(writer: JsonWriter, value: LinkCredentialResponseBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    // Null fields are written as JSON null and so are dropped by a writer that does not serialize
    // nulls.
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
