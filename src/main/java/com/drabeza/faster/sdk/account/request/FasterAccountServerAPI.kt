package com.drabeza.faster.sdk.account.request

import com.drabeza.faster.sdk.services.http.v2.HttpMethod

/**
 * The HTTP method of each Faster account API call.
 */
internal object FasterAccountServerAPI {
    val CREATE_AUTH_SESSION_METHOD = HttpMethod.POST
    val CREATE_USER_SESSION_METHOD = HttpMethod.POST
    val LINK_CREDENTIAL_METHOD = HttpMethod.POST
    val LIST_IDENTITIES_METHOD = HttpMethod.GET
    /** Sign-out sends no body, so it deletes the session rather than posting to it. */
    val SIGN_OUT_AUTH_SESSION_METHOD = HttpMethod.DELETE
}
