/*
 * Fetches identities from IdentityService on AccountService.fasterCoroutineContext and converts
 * each entry with toIdentity. It returns the list as a FasterResult value, and anything thrown
 * during the fetch or the conversion is returned as the exception instead.
 */
package com.drabeza.faster.sdk.account

import com.drabeza.faster.sdk.account.model.Identity
import com.drabeza.faster.sdk.account.service.AccountService
import com.drabeza.faster.sdk.account.service.IdentityService
import com.drabeza.faster.sdk.util.FasterResult
import kotlinx.coroutines.withContext

class FasterIdentity internal constructor(
    private val identityService: IdentityService
) {
    suspend fun list(): FasterResult<Throwable, List<Identity>> = withContext(AccountService.fasterCoroutineContext) {
        try {
            FasterResult.value(
                identityService
                    .list()
                    .map { it.toIdentity() }
            )
        } catch (e: Throwable) {
            FasterResult.exception(e)
        }
    }
}
