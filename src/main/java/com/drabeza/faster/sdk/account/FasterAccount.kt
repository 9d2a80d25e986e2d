/*
 * Builds a single AccountService, initializes it, and exposes six facade fields, each wrapping the
 * matching sub-service of that same instance. getInstance is synchronized and creates the account
 * lazily on the first call. @JvmField and @JvmStatic let Java callers reach the fields and the
 * method directly.
 */
package com.drabeza.faster.sdk.account

import android.content.Context
import com.drabeza.faster.sdk.account.service.AccountService

/**
 * API for Faster's Account services
 */
class FasterAccount private constructor(accountService: AccountService) {
    @JvmField
    val authSession: FasterAuthSession =
        FasterAuthSession(accountService.authSessionService)
    @JvmField
    val deviceInfo: FasterDeviceInfo =
        FasterDeviceInfo(accountService.deviceInfoService)
    @JvmField
    val userSession: FasterUserSession =
        FasterUserSession(accountService.userSessionService)
    @JvmField
    val credential: FasterCredential =
        FasterCredential(accountService.credentialService)
    @JvmField
    val auth: FasterAuth = FasterAuth(accountService.authService)
    @JvmField
    val identity: FasterIdentity =
        FasterIdentity(accountService.identityService)

    companion object {
        private var instance: FasterAccount? = null

        /**
         * Returns a FasterAccount instance
         * @param context Application context
         * @return Singleton instance of FasterAccount object
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FasterAccount {
            if (instance == null) {
                // init runs on the service before any facade is built. If the constructor or init
                // throws, instance stays null and a later call retries.
                instance = AccountService(context)
                    .apply(AccountService::init)
                    .let(::FasterAccount)
            }

            return instance!!
        }
    }

}
