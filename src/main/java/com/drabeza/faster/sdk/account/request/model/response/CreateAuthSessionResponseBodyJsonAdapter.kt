/*
 * Parses the auth session response into CreateAuthSessionResponseBody, whose toAuthSession turns
 * it into an AuthSession, and can write it back as an object holding only authToken.
 */
package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * authToken is required and non-null; other fields are skipped.
 */
internal class CreateAuthSessionResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateAuthSessionResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("authToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "authToken")

  override fun toString(): String = "GeneratedJsonAdapter(CreateAuthSessionResponseBody)"

  override fun fromJson(reader: JsonReader): CreateAuthSessionResponseBody {
    var authToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with Moshi's unexpected-null error, naming the field and the
        // reader's path.
        0 -> authToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken", "authToken", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If authToken never appeared, as in a body of {"error":"x"} whose only key is skipped, the
    // missing-property error is thrown after the object is closed.
    return CreateAuthSessionResponseBody(
        authToken = authToken ?: throw Util.missingProperty("authToken", "authToken", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateAuthSessionResponseBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authToken")
    stringAdapter.toJson(writer, value.authToken)
    writer.endObject()
  }
}
