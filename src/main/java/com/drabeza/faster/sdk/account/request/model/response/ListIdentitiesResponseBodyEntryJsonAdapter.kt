/*
 * Reads and writes ListIdentitiesResponseBodyEntry as a JSON object with Moshi. Each field has its
 * own delegate adapter taken from the Moshi instance. fromJson matches names through a fixed
 * options table and collects the values in local variables, then builds the entry only once all
 * five fields are present. toJson writes the five fields in a fixed order.
 */
package com.drabeza.faster.sdk.account.request.model.response

import com.drabeza.faster.sdk.account.identity.IdentityProvider
import com.drabeza.faster.sdk.account.identity.IdentityType
import com.drabeza.faster.sdk.account.identity.IdentityValidationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ListIdentitiesResponseBodyEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ListIdentitiesResponseBodyEntry>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "key", "linkedAt", "provider",
      "validationStatus")

  private val identityTypeAdapter: JsonAdapter<IdentityType> = moshi.adapter(IdentityType::class.java, emptySet(),
      "type")

  /**
   * This adapter is used for both key and linkedAt.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

  private val identityProviderAdapter: JsonAdapter<IdentityProvider> =
      moshi.adapter(IdentityProvider::class.java, emptySet(), "provider")

  private val identityValidationStatusAdapter: JsonAdapter<IdentityValidationStatus> =
      moshi.adapter(IdentityValidationStatus::class.java, emptySet(), "validationStatus")

  public override fun toString(): String = buildString(53) {
    append("GeneratedJsonAdapter(").append("ListIdentitiesResponseBodyEntry").append(')')
  }

  public override fun fromJson(reader: JsonReader): ListIdentitiesResponseBodyEntry {
    var type: IdentityType? = null
    var key: String? = null
    var linkedAt: String? = null
    var provider: IdentityProvider? = null
    var validationStatus: IdentityValidationStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name seen twice keeps its last value, because each branch simply reassigns its variable.
      when (reader.selectName(options)) {
        0 -> {
          // A field given as JSON null fails here at once. An absent field fails only after the
          // whole object has been read.
          type = identityTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        }
        2 -> {
          linkedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkedAt", "linkedAt", reader)
        }
        3 -> {
          provider = identityProviderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider",
              reader)
        }
        4 -> {
          validationStatus = identityValidationStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validationStatus", "validationStatus", reader)
        }
        -1 -> {
          // Names outside the options table come back as -1 and are dropped together with their
          // values, so extra fields in the response do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the five fields left unset throws missingProperty here, for example a response
    // without linkedAt.
    return ListIdentitiesResponseBodyEntry(
        type = type ?: throw Util.missingProperty("type", "type", reader),
    key = key ?: throw Util.missingProperty("key", "key", reader),
    linkedAt = linkedAt ?: throw Util.missingProperty("linkedAt", "linkedAt", reader),
    provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
    validationStatus = validationStatus ?: throw Util.missingProperty("validationStatus", "validationStatus",
      reader)
  )
  }

  public override fun toJson(writer: JsonWriter, value: ListIdentitiesResponseBodyEntry?) {
    if (value == null) {
      // A null entry cannot be written directly, so callers that need nulls must wrap the adapter
      // with nullSafe.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    identityTypeAdapter.toJson(writer, value.type)
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("linkedAt")
    stringAdapter.toJson(writer, value.linkedAt)
    writer.name("provider")
    identityProviderAdapter.toJson(writer, value.provider)
    writer.name("validationStatus")
    identityValidationStatusAdapter.toJson(writer, value.validationStatus)
    writer.endObject()
  }
}
