/*
 * Small helpers for dropping null map values, gzip-compressing bytes and running a cursor block
 * that logs and swallows exceptions.
 */
package com.drabeza.faster.sdk.util

import android.database.Cursor

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> =
    entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

fun ByteArray.gzipped() =
    ByteArrayOutputStream().use { outputStream ->
        GZIPOutputStream(outputStream).use { it.write(this) }
        // Read only after the inner use closes the GZIP stream, so the compressed trailer is
        // already written.
        outputStream.toByteArray()
    }

inline fun <R> Cursor.silentUse(block: (Cursor) -> R): R?  {
    return try {
        use(block)
    } catch (exception: Exception) {
        Log.error("Error while trying to use the db cursor", exception)
        null
    }
}
