/*
 * Loads the SDK's application key and secret from the context's metadata once and caches them in a
 * synchronized singleton. getInstance builds the object on the first call and throws when either
 * entry is absent. The init block then rejects empty values.
 */
package com.drabeza.faster.sdk

import android.content.Context
import com.drabeza.faster.sdk.extensions.metadata

/**
 * Holds application key and secret to authenticate into Faster API
 */
class FasterCredentials private constructor(val applicationKey: String, val secret: String) {
    companion object {
        private const val KEY = "application_key"
        private const val SECRET = "application_secret"

        private var instance: FasterCredentials? = null

        /**
         * Returns a FasterCredentials instance
         * @param context Application context
         * @return Singleton instance of FasterCredentials object
         */
        @Synchronized
        fun getInstance(context: Context): FasterCredentials {
            // A failed first build throws before the assignment, so instance stays null and the
            // next call tries again.
            if (instance == null) {
                // Reads "com.drabeza.faster.sdk.application_key" and
                // "com.drabeza.faster.sdk.application_secret".
                instance = FasterCredentials(
                    context.metadata("${Faster.APPLICATION_ID}.$KEY")
                        ?: throw IllegalArgumentException("Application key is required"),
                    context.metadata("${Faster.APPLICATION_ID}.$SECRET")
                        ?: throw IllegalArgumentException("Application secret is required")
                )
            }

            // Non-null here because the branch above either assigned it or threw.
            return instance!!
        }
    }

    init {
        if (applicationKey.isEmpty()) throw IllegalArgumentException("Application must not be empty")

        if (secret.isEmpty()) throw IllegalArgumentException("Application secret must not be empty")
    }
}
