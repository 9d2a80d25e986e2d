package com.drabeza.faster.sdk.services.storage

import com.drabeza.faster.sdk.util.Log
import java.io.File
import java.util.Properties

/**
 * A [Storage] in the properties file [file], read on each get and rewritten on each change. When
 * the file cannot be read or written (e.g. no external storage) the store is empty and changes
 * are logged and dropped.
 */
internal class FileStorage(private val file: File?) : Storage<String> {

    @Synchronized
    override fun get(key: String): String? = load().getProperty(key)

    @Synchronized
    override fun put(key: String, value: String) = change { setProperty(key, value) }

    @Synchronized
    override fun remove(key: String) = change { remove(key) }

    private fun load() = Properties().apply {
        runCatching { file?.takeIf { it.exists() }?.inputStream()?.use { load(it) } }
            .onFailure { Log.warn("Could not read $file", it) }
    }

    private fun change(block: Properties.() -> Unit) {
        runCatching {
            val properties = load().apply(block)
            file!!.parentFile?.mkdirs()
            file.outputStream().use { properties.store(it, null) }
        }.onFailure { Log.warn("Could not write $file", it) }
    }
}
