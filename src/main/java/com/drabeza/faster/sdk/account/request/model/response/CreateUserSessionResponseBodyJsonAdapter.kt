/*
 * Parses the user session response into its two strings, leaving expiresAt unparsed;
 * CreateUserSessionResponseBody.toUserSession later turns it into a Date. Keys may come in any
 * order, unknown ones are skipped, and both required fields are checked once the object is closed.
 */
package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * userToken and expiresAt are required and non-null; other fields are skipped.
 */
internal class CreateUserSessionResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateUserSessionResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userToken", "expiresAt")

  /**
   * One String adapter reads both fields, since both are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userToken")

  override fun toString(): String = "GeneratedJsonAdapter(CreateUserSessionResponseBody)"

  override fun fromJson(reader: JsonReader): CreateUserSessionResponseBody {
    var userToken: String? = null
    var expiresAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userToken", "userToken", reader)
        // expiresAt is not checked as a date here; whether it parses is decided only in
        // toUserSession.
        1 -> expiresAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresAt", "expiresAt", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either key missing throws after endObject; for example {"userToken":"t"} fails on expiresAt.
    return CreateUserSessionResponseBody(
        userToken = userToken ?: throw Util.missingProperty("userToken", "userToken", reader),
        expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expiresAt", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateUserSessionResponseBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userToken")
    stringAdapter.toJson(writer, value.userToken)
    writer.name("expiresAt")
    stringAdapter.toJson(writer, value.expiresAt)
    writer.endObject()
  }
}
