package com.drabeza.faster.sdk.account.persistence

import com.drabeza.faster.sdk.account.logger.FasterAccountLogger
import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.services.storage.Storage
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType
import com.squareup.moshi.Moshi

/**
 * Keeps the account's device info on the device as JSON in internal storage, so it is collected
 * once and survives a restart.
 */
internal class DeviceInfoStore(storageService: StorageService) {

    private val internalStorage: Storage<String> = storageService.take(StorageType.INTERNAL)
    private val deviceInfoJsonAdapter = Moshi.Builder().build().adapter(DeviceInfo::class.java)

    /**
     * Read from storage on first use; JSON that fails to parse counts as none stored.
     */
    private var cached: DeviceInfo? = null

    var deviceInfo: DeviceInfo?
        get() = cached ?: internalStorage.get(DEVICE_INFO_KEY)?.let { json ->
            runCatching { deviceInfoJsonAdapter.fromJson(json) }
                .onFailure { FasterAccountLogger.debug("Stored device info could not be read: $it") }
                .getOrNull()
        }.also { cached = it }
        set(value) {
            cached = value
            when (value) {
                null -> internalStorage.remove(DEVICE_INFO_KEY)
                else -> internalStorage.put(DEVICE_INFO_KEY, deviceInfoJsonAdapter.toJson(value))
            }
        }

    private companion object {
        const val DEVICE_INFO_KEY = "faster_account_device_info"
    }
}
