/*
 * Keeps one device UUID and an optional cached DeviceData for the analytics code. On construction
 * the ID is looked up in shared, internal, external and backup storage, in that order. It is
 * generated only when none of them holds a non-empty value, and is then written back to all four.
 * The cached data is loaded from internal storage through the data setter, so every later
 * assignment keeps memory and internal storage in step. device combines the ID, the cached data
 * and the install flag, and is null while no data is cached.
 */
package com.drabeza.faster.sdk.analytics.persistence

import android.content.Context
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.DeviceData
import com.drabeza.faster.sdk.analytics.service.IdGenerator
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.services.storage.Storage
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.squareup.moshi.Moshi
import java.util.UUID

/**
 * Handles device data persistence. There's two main use cases here:
 *  - When: device data is cached locally;
 *    Why: so we can read a Device object without network dependency;
 *
 *  - When: device ID is successfully read;
 *    Where: local & shared preferences, external storage and backup storage;
 *    Why: so we can use the same ID even if the user clear local storage;
 */
class DeviceStore internal constructor(
    private val context: Context,
    private val storage: StorageService,
    moshi: Moshi
) {

    private val deviceJsonAdapter = moshi.adapter(DeviceData::class.java)
    private val internalStorage: Storage<String> = storage.take(StorageType.INTERNAL)

    val id: UUID
    val isNewInstall: Boolean

    /**
     * Declared above init so its initializer runs first; placed below init, it would reset to null
     * the value that init loads.
     */
    private var dataInternal: DeviceData? = null

    init {
        val retrievedId: UUID? = retrieveStoredDeviceId(storage = storage, context = context)
        id = retrievedId ?: IdGenerator.generate(context)
        storeDeviceId(id, storage, context)
        // True only when the ID had to be generated because no storage held a non-empty one.
        isNewInstall = retrievedId == null
        ::data.set(getDeviceDataFromInternalStorage())

        FasterAnalyticsLogger.config("Service loaded: Device")
    }

    var data: DeviceData?
        get() = dataInternal
        set(value) {
            // Store Object.
            dataInternal = value

            // Store Json string.
            when (value) {
                null -> internalStorage.remove(DEVICE_DATA_KEY)
                else -> internalStorage.put(DEVICE_DATA_KEY, deviceJsonAdapter.toJson(value))
            }
        }

    private fun getDeviceDataFromInternalStorage() = runCatching {
        // A missing entry makes !! throw and bad JSON makes fromJson throw; runCatching turns both
        // into a logged error and a null result.
        deviceJsonAdapter.fromJson(internalStorage.get(DEVICE_DATA_KEY)!!)
    }.onFailure {
        FasterAnalyticsLogger.error("Error while parsing DeviceData json...", it)
    }.getOrNull()

    companion object {
        private const val DEVICE_DATA_KEY = "faster_device_data"
        private const val DEVICE_ID_KEY = "faster_device_id"

        // Backup entries are keyed per Android ID, so a backup written under a different Android
        // ID is not found here.
        private fun cloudDeviceIdKey(context: Context) = "faster_device_id_${context.androidId()}"

        fun retrieveStoredDeviceId(storage: StorageService, context: Context): UUID? {
            val storedDeviceId: String? =
                getIfNotEmpty(storage.take(StorageType.SHARED), DEVICE_ID_KEY)
                    ?: getIfNotEmpty(storage.take(StorageType.INTERNAL), DEVICE_ID_KEY)
                    ?: getIfNotEmpty(storage.take(StorageType.EXTERNAL), DEVICE_ID_KEY)
                    ?: getIfNotEmpty(storage.take(StorageType.BACKUP), cloudDeviceIdKey(context))

            // A stored value that is not a UUID string makes fromString throw out of this method,
            // and so out of DeviceStore's init.
            return storedDeviceId?.let { UUID.fromString(it) }
        }

        // Treats an empty string like an absent key, so the lookup chain moves on to the next
        // storage.
        private fun getIfNotEmpty(storage: Storage<String>, key: String): String? = key
            .let { storage.get(it) }
            .takeIf { it?.isNotEmpty() ?: false }

        private fun storeDeviceId(deviceId: UUID, storage: StorageService, context: Context) {
            val deviceIdString = deviceId.toString()
            storage.take(StorageType.SHARED).put(DEVICE_ID_KEY, deviceIdString)
            storage.take(StorageType.INTERNAL).put(DEVICE_ID_KEY, deviceIdString)
            storage.take(StorageType.EXTERNAL).put(DEVICE_ID_KEY, deviceIdString)
            storage.take(StorageType.BACKUP).put(cloudDeviceIdKey(context), deviceIdString)
        }
    }

    val device: Device?
        get() = data?.let { deviceData -> Device(id, deviceData, isNewInstall) }
}
