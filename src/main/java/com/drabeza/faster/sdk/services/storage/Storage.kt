package com.drabeza.faster.sdk.services.storage

/**
 * A key-value store in one place on the device.
 */
interface Storage<T> {
    fun get(key: String): T?

    fun put(key: String, value: T)

    fun remove(key: String)
}
