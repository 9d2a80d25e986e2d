/*
 * Strips NUL characters, giving null when nothing remains, and parses UUID text, giving null
 * instead of throwing on bad input.
 */
@file:JvmName("StringKt")

package com.drabeza.faster.sdk.util

import java.util.UUID

fun sanitize(string: String): String? {
    val stringWithoutILegalCharacter = string.replace("\u0000", "",false)
    return stringWithoutILegalCharacter.ifEmpty { null }
}

private fun String.toUuid(): UUID = UUID.fromString(this)

fun String.toUuidOrNull(): UUID? =
    try {
        toUuid()
    } catch (e: Exception) {
        null
    }
