package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.model.DeviceInfo
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.DeviceInfoService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

/**
 * API for the device info sent with account sessions
 */
class FasterDeviceInfo internal constructor(private val deviceInfoService: DeviceInfoService) {
    /**
     * The stored device info, null when none was collected yet.
     */
    suspend fun get(): FasterResult<Throwable, DeviceInfo?> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(deviceInfoService.get())
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }

    /**
     * Stores [deviceInfo]; the next sessions are opened with it.
     */
    suspend fun update(deviceInfo: DeviceInfo): FasterResult<Throwable, Unit> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(deviceInfoService.update(deviceInfo))
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }
}
