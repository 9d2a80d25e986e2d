package com.drabeza.faster.sdk.analytics.service

import android.content.Context
import java.util.UUID

/**
 * Generates the ids of the analytics module.
 */
object IdGenerator {

    /** A new random id; [context] is not needed to make one. */
    @Suppress("UNUSED_PARAMETER")
    fun generate(context: Context): UUID = UUID.randomUUID()
}
