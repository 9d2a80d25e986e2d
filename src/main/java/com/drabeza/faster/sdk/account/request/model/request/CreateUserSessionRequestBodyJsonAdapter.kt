/*
 * Reads and writes the user session request body as a JSON object with authToken and deviceInfo.
 * Reading fills two locals from known keys, skips unknown ones and requires authToken at the end;
 * writing always emits both keys in that order.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * authToken is required; deviceInfo may be null.
 */
internal class CreateUserSessionRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateUserSessionRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("authToken", "deviceInfo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "authToken")

  /**
   * The nested object goes through Moshi's adapter for DeviceInfo, so DeviceInfo's required fields
   * are enforced there too.
   */
  private val nullableDeviceInfoAdapter: JsonAdapter<DeviceInfo?> =
      moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

  override fun toString(): String = "GeneratedJsonAdapter(CreateUserSessionRequestBody)"

  override fun fromJson(reader: JsonReader): CreateUserSessionRequestBody {
    var authToken: String? = null
    var deviceInfo: DeviceInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for authToken fails at once, while an absent key fails only after the
        // object closes.
        0 -> authToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authToken", "authToken", reader)
        1 -> deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateUserSessionRequestBody(
        authToken = authToken ?: throw Util.missingProperty("authToken", "authToken", reader),
        deviceInfo = deviceInfo
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateUserSessionRequestBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("authToken")
    stringAdapter.toJson(writer, value.authToken)
    // A null deviceInfo becomes a JSON null here, which the writer drops along with the name
    // unless it serializes nulls.
    writer.name("deviceInfo")
    nullableDeviceInfoAdapter.toJson(writer, value.deviceInfo)
    writer.endObject()
  }
}
