/*
 * Converts DeviceInfo to and from a flat JSON object keyed by property name. fromJson stores each
 * known key's string in a slot matching its position in names and builds DeviceInfo once the
 * object closes; toJson writes every key in names order.
 */
package com.drabeza.faster.sdk.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * platform, operationSystem and sdkVersion are required; every other field may be null or absent.
 */
internal class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
  /**
   * The order here fixes the indexes returned by selectName and the slots of fromJson's values.
   */
  private val names = arrayOf("platform", "operationSystem", "operationSystemVersion", "model",
      "deviceType", "applicationBinary", "sdkVersion", "androidId", "advertisingId", "carrier",
      "timezone", "locale", "country")

  private val options: JsonReader.Options = JsonReader.Options.of(*names)

  /**
   * A single nullable String adapter serves all thirteen fields, since every DeviceInfo property
   * is a String or String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "operationSystemVersion")

  override fun toString(): String = "GeneratedJsonAdapter(DeviceInfo)"

  override fun fromJson(reader: JsonReader): DeviceInfo {
    // A slot stays null until its key is read, so an absent key and an explicit JSON null end up
    // the same; a repeated key keeps its last value.
    val values = arrayOfNulls<String>(names.size)
    reader.beginObject()
    while (reader.hasNext()) {
      when (val index = reader.selectName(options)) {
        -1 -> {
          // selectName returned -1, so this key is not in names; its name and value are skipped,
          // which lets extra fields pass.
          reader.skipName()
          reader.skipValue()
        }
        else -> values[index] = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Slots 0, 1 and 6 are platform, operationSystem and sdkVersion; if any of them is null,
    // Moshi's missing-property error is thrown.
    return DeviceInfo(
        platform = values[0] ?: throw Util.missingProperty("platform", "platform", reader),
        operationSystem = values[1] ?: throw Util.missingProperty("operationSystem", "operationSystem", reader),
        operationSystemVersion = values[2],
        model = values[3],
        deviceType = values[4],
        applicationBinary = values[5],
        sdkVersion = values[6] ?: throw Util.missingProperty("sdkVersion", "sdkVersion", reader),
        androidId = values[7],
        advertisingId = values[8],
        carrier = values[9],
        timezone = values[10],
        locale = values[11],
        country = values[12]
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    val values = with(value) {
      arrayOf(platform, operationSystem, operationSystemVersion, model, deviceType, applicationBinary,
          sdkVersion, androidId, advertisingId, carrier, timezone, locale, country)
    }
    writer.beginObject()
    names.forEachIndexed { index, name ->
      writer.name(name)
      nullableStringAdapter.toJson(writer, values[index])
    }
    writer.endObject()
  }
}
