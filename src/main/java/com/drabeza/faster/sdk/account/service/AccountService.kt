/*
 * Builds the account SDK's object graph from one Context: storage, device info, an unauthenticated
 * request client for session creation, and an authenticated client whose interceptor is built
 * around UserSessionService. Property initializers run top to bottom, so each service is
 * constructed only after the services it takes as arguments. The auth and user session services
 * share one SharedPreferencesService. Callers use the exposed services and call init() so that
 * device info exists before any session request reads it.
 */
package com.drabeza.faster.sdk.account.service

import android.content.Context
import com.drabeza.faster.sdk.account.logger.FasterAccountLogger
import com.drabeza.faster.sdk.account.persistence.DeviceInfoStore
import com.drabeza.faster.sdk.account.service.http.AccountHttpClient
import com.drabeza.faster.sdk.account.storage.SharedPreferencesService
import com.drabeza.faster.sdk.services.http.v2.OkHttpClient
import com.drabeza.faster.sdk.services.ntp.TrueTimeNtpService
import com.drabeza.faster.sdk.services.storage.StorageService
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

internal class AccountService(context: Context) {

    init {
        FasterAccountLogger.info("Faster SDK [Account] started...")
    }

    companion object {
        /**
         * One shared single-thread executor wrapped as a coroutine dispatcher, so work dispatched
         * on it runs one task at a time, in order. It is created once, when the companion is first
         * loaded, and is shared by all AccountService instances.
         */
        internal val fasterCoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    private val ntpService = TrueTimeNtpService.getInstance(context)

    private val sharedPreferencesService: SharedPreferencesService = SharedPreferencesService(context)
    private val storageService: StorageService = StorageService.getInstance(context)
    private val httpClient = OkHttpClient.getInstance(context)

    // Device Info
    private val deviceInfoStore: DeviceInfoStore = DeviceInfoStore(storageService)
    val deviceInfoService: DeviceInfoService = DeviceInfoService(context, deviceInfoStore)

    // Faster Client...
    private val requestClient: RequestClient = RequestClient(httpClient)

    // Auth Session
    val authSessionService: AuthSessionService =
        AuthSessionService(requestClient, deviceInfoService, sharedPreferencesService)

    // User Session
    val userSessionService: UserSessionService =
        UserSessionService(
            requestClient,
            deviceInfoService,
            sharedPreferencesService,
            ntpService,
            authSessionService
        )

    // Authenticated Faster Account API Client. Based on okhttp for HTTP Client inicialization.
    private val userSessionRefreshInterceptor: UserSessionRefreshInterceptor = UserSessionRefreshInterceptor(userSessionService)
    /**
     * The authenticated HTTP client is built with the interceptor that wraps userSessionService,
     * so the user session service must already exist at this point.
     */
    private val accountHttpClient: AccountHttpClient = AccountHttpClient.getInstance(context,
        userSessionRefreshInterceptor = userSessionRefreshInterceptor
    )
    /**
     * The credential, auth and identity services all send through this one authenticated client.
     */
    private val accountRequestClient: AccountRequestClient = AccountRequestClient(accountHttpClient, userSessionService)

    val credentialService: CredentialService = CredentialService(accountRequestClient)
    val authService: AuthService = AuthService(accountRequestClient, authSessionService, userSessionService)
    val identityService: IdentityService = IdentityService(accountRequestClient)


    /**
     * Device info is collected only when none is persisted, so repeated calls keep the first
     * snapshot. AuthSessionService.create and UserSessionService.refreshToken read this snapshot
     * through deviceInfoService.get().
     */
    fun init() {
        if (deviceInfoStore.deviceInfo == null) {
            deviceInfoService.create()
        }
    }
}
