/*
 * Converts Session objects to and from JSON objects with Moshi. Reading matches each key against a
 * fixed name list and hands the value to the adapter for that field's type. It also records in a
 * bit mask which defaulted parameters were present, then calls Session's defaults-aware
 * constructor, found by reflection once and cached, so absent fields take their declared defaults.
 * Writing emits all eleven fields in a fixed order through the same shared adapters.
 */
package com.drabeza.faster.sdk.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import java.util.UUID

class SessionJsonAdapter(moshi: Moshi) : JsonAdapter<Session>() {
    /**
     * Positions in this list are the indexes selectName returns, so each key's place must match
     * its branch in fromJson; adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "userId", "geoPoint", "properties", "createdInBackground",
            "startedAt", "ntpStartedAt", "updatedAt", "ntpUpdatedAt", "closed",
            "remotelyPersisted")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "userId")

    private val nullableGeoPointAdapter: JsonAdapter<GeoPoint?> =
            moshi.adapter(GeoPoint::class.java, emptySet(), "geoPoint")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "properties")

    /**
     * One adapter serves createdInBackground, closed and remotelyPersisted; the name passed here
     * only labels lookup errors.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "createdInBackground")

    private val dateAdapter: JsonAdapter<Date> =
            moshi.adapter(Date::class.java, emptySet(), "startedAt")

    /**
     * Shared by ntpStartedAt, updatedAt and ntpUpdatedAt, and unlike dateAdapter it accepts JSON
     * null.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
            moshi.adapter(Date::class.java, emptySet(), "ntpStartedAt")

    /**
     * Filled on the first fromJson call and reused after; concurrent first calls may each look the
     * constructor up, and the last store is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Session>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Session)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): com.drabeza.faster.sdk.analytics.model.Session {
        reader.beginObject()
        var id: UUID? = null
        var userId: String? = null
        var geoPoint: GeoPoint? = null
        var properties: Map<String, Any>? = null
        // The false placeholders are passed to the constructor but ignored there while their mask
        // bit stays set, so the class default applies.
        var createdInBackground: Boolean? = false
        var startedAt: Date? = null
        var ntpStartedAt: Date? = null
        var updatedAt: Date? = null
        var ntpUpdatedAt: Date? = null
        var closed: Boolean? = false
        var remotelyPersisted: Boolean? = false
        // A cleared bit tells the default constructor that the parameter was read
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped whole, name and value, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a non-null field throws at once; a repeated key simply
                // overwrites the earlier value.
                0 -> id = uuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    // Nullable value
                    userId = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null replaces the default
                    // instead of falling back to it.
                    mask = mask and 0xfffffffdL.toInt()
                }
                2 -> {
                    // Nullable value
                    geoPoint = nullableGeoPointAdapter.fromJson(reader)
                }
                3 -> {
                    properties = mapOfStringAnyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("properties", "properties", reader)
                    mask = mask and 0xfffffff7L.toInt()
                }
                4 -> {
                    createdInBackground = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("createdInBackground", "createdInBackground",
                            reader)
                    mask = mask and 0xffffffefL.toInt()
                }
                5 -> startedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startedAt", "startedAt", reader)
                6 -> {
                    // Nullable value
                    ntpStartedAt = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xffffffbfL.toInt()
                }
                7 -> {
                    // Nullable value
                    updatedAt = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xffffff7fL.toInt()
                }
                8 -> {
                    // Nullable value
                    ntpUpdatedAt = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xfffffeffL.toInt()
                }
                9 -> {
                    closed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closed",
                            "closed", reader)
                    mask = mask and 0xfffffdffL.toInt()
                }
                10 -> {
                    remotelyPersisted = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("remotelyPersisted", "remotelyPersisted", reader)
                    mask = mask and 0xfffffbffL.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter types are Kotlin's synthetic defaults constructor: the eleven properties,
        // then the int mask and the marker; they must match Session's primary constructor exactly
        // or getDeclaredConstructor throws NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Session> =
                this.constructorRef ?: com.drabeza.faster.sdk.analytics.model.Session::
                class.java.getDeclaredConstructor(
                UUID::class.java,
                String::class.java,
                GeoPoint::class.java,
                Map::class.java,
                Boolean::class.javaPrimitiveType,
                Date::class.java,
                Date::class.java,
                Date::class.java,
                Date::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // A missing id or startedAt throws only here, after the whole object has been read; an
        // unread properties stays null but its set bit makes the constructor use the default.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                userId,
                geoPoint,
                properties,
                createdInBackground,
                startedAt ?: throw Util.missingProperty("startedAt", "startedAt", reader),
                ntpStartedAt,
                updatedAt,
                ntpUpdatedAt,
                closed,
                remotelyPersisted,
                mask,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: com.drabeza.faster.sdk.analytics.model.Session?) {
        // Writing a null Session throws instead of emitting JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys follow the same order as options; whether null-valued fields such as userId appear
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        uuidAdapter.toJson(writer, value.id)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("geoPoint")
        nullableGeoPointAdapter.toJson(writer, value.geoPoint)
        writer.name("properties")
        mapOfStringAnyAdapter.toJson(writer, value.properties)
        writer.name("createdInBackground")
        booleanAdapter.toJson(writer, value.createdInBackground)
        writer.name("startedAt")
        dateAdapter.toJson(writer, value.startedAt)
        writer.name("ntpStartedAt")
        nullableDateAdapter.toJson(writer, value.ntpStartedAt)
        writer.name("updatedAt")
        nullableDateAdapter.toJson(writer, value.updatedAt)
        writer.name("ntpUpdatedAt")
        nullableDateAdapter.toJson(writer, value.ntpUpdatedAt)
        writer.name("closed")
        booleanAdapter.toJson(writer, value.closed)
        writer.name("remotelyPersisted")
        booleanAdapter.toJson(writer, value.remotelyPersisted)
        writer.endObject()
    }
}
