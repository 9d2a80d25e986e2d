package com.drabeza.faster.sdk.extensions

import com.squareup.moshi.JsonWriter
import java.util.UUID

/**
 * Writes a field with the given name and value.
 *
 * @param value the value to be assigned to the field. If it is null, a json null is written.
 */
internal fun JsonWriter.field(name: String, value: String?) {
    // The name is written first, so a null value still emits the key followed by a json null
    // instead of dropping the field.
    name(name)
    value?.let {
        value(it) ?: nullValue()
    } ?: nullValue()
}

/**
 * Writes a field with the given name and value.
 *
 * @param value the value to be assigned to the field. If it is null, a json null is written.
 */
internal fun JsonWriter.field(name: String, value: Number?) {
    name(name)
    value?.let {
        value(it) ?: nullValue()
    } ?: nullValue()
}

/**
 * Writes a field with the given name and value.
 *
 * @param value the value to be assigned to the field. If it is null, a json null is written.
 */
internal fun JsonWriter.field(name: String, value: Boolean?) {
    name(name)
    value?.let {
        value(it) ?: nullValue()
    } ?: nullValue()
}

/**
 * Writes a field with the given name and value.
 *
 * @param value the value to be assigned to the field. If it is null, a json null is written.
 */
internal fun JsonWriter.field(name: String, value: UUID?) {
    name(name)
    value?.let {
        // The UUID is written as its string form, the 36-character hyphenated text, not as an
        // object.
        value(it.toString()) ?: nullValue()
    } ?: nullValue()
}
