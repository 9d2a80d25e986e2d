package com.drabeza.faster.sdk.analytics.cloud

import android.content.Context

/**
 * One link of a chain that resolves the cloud id: a provider answers from its own source or asks
 * the next provider.
 */
abstract class CloudIdProvider {

    private var nextProvider: CloudIdProvider? = null

    /** Sets the provider asked when this one has no id. */
    fun setNextProvider(provider: CloudIdProvider) {
        nextProvider = provider
    }

    /** The next provider's id, or null at the end of the chain. */
    protected fun next(context: Context, listener: CloudIdListener?): String? =
        nextProvider?.getId(context, listener)

    /** The cloud id; [listenerCloud], when given, hears of an id this provider found. */
    abstract fun getId(context: Context, listenerCloud: CloudIdListener?): String?
}
