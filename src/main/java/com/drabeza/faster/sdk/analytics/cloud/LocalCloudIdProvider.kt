package com.drabeza.faster.sdk.analytics.cloud

import android.content.Context
import com.drabeza.faster.sdk.services.storage.Storage

/**
 * Answers with the cloud id kept in [storage], or asks [next] when there is none.
 */
class LocalCloudIdProvider(
    private val storage: Storage<String>,
    next: CloudIdProvider,
) : CloudIdProvider() {

    init {
        setNextProvider(next)
    }

    override fun getId(context: Context, listenerCloud: CloudIdListener?): String? =
        storage.get(CloudService.CLOUD_ID)?.also { listenerCloud?.onCloudId(it) }
            ?: next(context, listenerCloud)
}
