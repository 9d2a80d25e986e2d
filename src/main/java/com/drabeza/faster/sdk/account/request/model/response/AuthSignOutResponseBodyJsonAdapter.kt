/*
 * Lets a sign-out response be parsed whatever its content: fromJson requires a JSON object but
 * discards every field, and toJson writes an empty object.
 */
package com.drabeza.faster.sdk.account.request.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads any JSON object, skipping its fields, and writes an empty one.
 */
internal class AuthSignOutResponseBodyJsonAdapter : JsonAdapter<AuthSignOutResponseBody>() {
  override fun toString(): String = "GeneratedJsonAdapter(AuthSignOutResponseBody)"

  override fun fromJson(reader: JsonReader): AuthSignOutResponseBody {
    reader.beginObject()
    while (reader.hasNext()) {
      // No options are needed because no field is kept; skipping each name and value keeps the
      // reader in step until endObject.
      reader.skipName()
      reader.skipValue()
    }
    reader.endObject()
    return AuthSignOutResponseBody()
  }

  override fun toJson(writer: JsonWriter, value: AuthSignOutResponseBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
