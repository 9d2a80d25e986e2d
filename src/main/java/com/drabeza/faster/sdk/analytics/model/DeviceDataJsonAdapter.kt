/*
 * Converts DeviceData to and from a JSON object keyed by the data class's field names. Reading
 * walks the object once and matches each name against the options table to fill one local per
 * field, then builds the instance, so the field order in the JSON does not matter. Three adapters
 * taken from the given Moshi serve every field: one for required strings, one for nullable strings
 * and one for the properties map. Writing emits all sixteen fields in declaration order.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes DeviceData by field name. Absent nullable fields stay null and absent properties
 * an empty map; an absent or null required field fails.
 */
class DeviceDataJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceData>() {
    /**
     * The index of each name here is its branch number in fromJson, so adding or reordering a name
     * means shifting those branches to match; for example, "appVersion" is index 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("platform", "system", "systemVersion", "manufacturer",
            "deviceModel", "appVersion", "buildNumber", "sdkVersion", "vendorId", "advertisingId",
            "pushToken", "cloudId", "carrierId", "timezone", "language", "properties")

    /**
     * Serves the six required strings: platform, system, systemVersion, appVersion, timezone and
     * language.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "platform")

    /**
     * Serves the nine nullable strings, and a null result is kept as is, unlike for the required
     * fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "manufacturer")

    /**
     * Reads properties as a map from String keys to any JSON value.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "properties")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceData)"

    /**
     * Every local starts as null, so after the loop a null means the name never appeared; a name
     * seen twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): DeviceData {
        var platform: String? = null
        var system: String? = null
        var systemVersion: String? = null
        var manufacturer: String? = null
        var deviceModel: String? = null
        var appVersion: String? = null
        var buildNumber: String? = null
        var sdkVersion: String? = null
        var vendorId: String? = null
        var advertisingId: String? = null
        var pushToken: String? = null
        var cloudId: String? = null
        var carrierId: String? = null
        var timezone: String? = null
        var language: String? = null
        var properties: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails right here, before the rest of the object
                // is read.
                0 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                1 -> system = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system", "system", reader)
                2 -> systemVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("systemVersion", "systemVersion", reader)
                3 -> manufacturer = nullableStringAdapter.fromJson(reader)
                4 -> deviceModel = nullableStringAdapter.fromJson(reader)
                5 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)
                6 -> buildNumber = nullableStringAdapter.fromJson(reader)
                7 -> sdkVersion = nullableStringAdapter.fromJson(reader)
                8 -> vendorId = nullableStringAdapter.fromJson(reader)
                9 -> advertisingId = nullableStringAdapter.fromJson(reader)
                10 -> pushToken = nullableStringAdapter.fromJson(reader)
                11 -> cloudId = nullableStringAdapter.fromJson(reader)
                12 -> carrierId = nullableStringAdapter.fromJson(reader)
                13 -> timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone", "timezone", reader)
                14 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader)
                // properties may be absent but not an explicit null: {"properties":null} throws,
                // while leaving the key out gives an empty map below.
                15 -> properties = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties", "properties", reader)
                -1 -> {
                    // selectName does not consume an unknown name such as "extra", so the name and
                    // then its value must both be skipped to reach the next field.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent required field fails only here, after the whole object was read; for example,
        // an object without "timezone" throws a missing-property error even when every other field
        // is valid.
        return DeviceData(
                platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
                system = system ?: throw Util.missingProperty("system", "system", reader),
                systemVersion = systemVersion ?: throw Util.missingProperty("systemVersion", "systemVersion", reader),
                manufacturer = manufacturer,
                deviceModel = deviceModel,
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
                buildNumber = buildNumber,
                sdkVersion = sdkVersion,
                vendorId = vendorId,
                advertisingId = advertisingId,
                pushToken = pushToken,
                cloudId = cloudId,
                carrierId = carrierId,
                timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
                language = language ?: throw Util.missingProperty("language", "language", reader),
                properties = properties ?: emptyMap(),
        )
    }

    /**
     * A null value cannot be written; a caller that needs to write one wraps this adapter as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value: DeviceData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("system")
        stringAdapter.toJson(writer, value.system)
        writer.name("systemVersion")
        stringAdapter.toJson(writer, value.systemVersion)
        // A null nullable value goes out as JSON null, which the writer drops together with its
        // name unless it serializes nulls.
        writer.name("manufacturer")
        nullableStringAdapter.toJson(writer, value.manufacturer)
        writer.name("deviceModel")
        nullableStringAdapter.toJson(writer, value.deviceModel)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("buildNumber")
        nullableStringAdapter.toJson(writer, value.buildNumber)
        writer.name("sdkVersion")
        nullableStringAdapter.toJson(writer, value.sdkVersion)
        writer.name("vendorId")
        nullableStringAdapter.toJson(writer, value.vendorId)
        writer.name("advertisingId")
        nullableStringAdapter.toJson(writer, value.advertisingId)
        writer.name("pushToken")
        nullableStringAdapter.toJson(writer, value.pushToken)
        writer.name("cloudId")
        nullableStringAdapter.toJson(writer, value.cloudId)
        writer.name("carrierId")
        nullableStringAdapter.toJson(writer, value.carrierId)
        writer.name("timezone")
        stringAdapter.toJson(writer, value.timezone)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("properties")
        mapOfStringAnyAdapter.toJson(writer, value.properties)
        writer.endObject()
    }
}
