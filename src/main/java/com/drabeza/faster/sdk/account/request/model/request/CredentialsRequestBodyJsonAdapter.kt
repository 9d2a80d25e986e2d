/*
 * Turns a provider's credentials, with an optional device, into the JSON object sent to create an
 * auth session or link a credential, and reads it back. fromJson gathers provider, credentials and
 * deviceInfo in any order, skips unknown keys and checks the two required ones after the object
 * ends; toJson writes the three keys in fixed order.
 */
package com.drabeza.faster.sdk.account.request.model.request

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * provider and credentials are required; a null deviceInfo is left out unless nulls are serialized.
 */
internal class CredentialsRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialsRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "credentials", "deviceInfo")

  /**
   * The provider enum goes through Moshi's enum handling, which writes and expects the constant's
   * name, such as GOOGLE.
   */
  private val identityProviderAdapter: JsonAdapter<IdentityProvider> =
      moshi.adapter(IdentityProvider::class.java, emptySet(), "provider")

  /**
   * credentials is a Map<String, Any>, so values such as the email and password strings are
   * written by their runtime type; when read back, numbers come in as Double.
   */
  private val mapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "credentials")

  private val nullableDeviceInfoAdapter: JsonAdapter<DeviceInfo?> =
      moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

  override fun toString(): String = "GeneratedJsonAdapter(CredentialsRequestBody)"

  override fun fromJson(reader: JsonReader): CredentialsRequestBody {
    var provider: IdentityProvider? = null
    var credentials: Map<String, Any>? = null
    var deviceInfo: DeviceInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either required key throws immediately, while deviceInfo accepts null.
        0 -> provider = identityProviderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider", reader)
        1 -> credentials = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credentials", "credentials", reader)
        2 -> deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CredentialsRequestBody(
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        credentials = credentials ?: throw Util.missingProperty("credentials", "credentials", reader),
        deviceInfo = deviceInfo
    )
  }

  override fun toJson(writer: JsonWriter, value: CredentialsRequestBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    identityProviderAdapter.toJson(writer, value.provider)
    writer.name("credentials")
    mapAdapter.toJson(writer, value.credentials)
    // Every link body reaches this point with deviceInfo null, since LinkCredentialRequest builds
    // CredentialsRequestBody without one.
    writer.name("deviceInfo")
    nullableDeviceInfoAdapter.toJson(writer, value.deviceInfo)
    writer.endObject()
  }
}
