package com.drabeza.faster.sdk.services.ntp

import java.util.Date

/**
 * Network time.
 */
interface NtpService {
    /**
     * The current network time, or null while none is known.
     */
    fun now(): Date?
}
