package com.drabeza.faster.sdk.analytics.cloud

import android.content.Context
import com.drabeza.faster.sdk.services.storage.Storage

/**
 * Restores the cloud id kept in the backup storage, or asks [next] when there is none.
 */
class AutoRestoreCloudIdProvider(
    private val backupStorage: Storage<String>,
    next: CloudIdProvider,
) : CloudIdProvider() {

    init {
        setNextProvider(next)
    }

    override fun getId(context: Context, listenerCloud: CloudIdListener?): String? =
        backupStorage.get(CloudService.CLOUD_ID)?.also { listenerCloud?.onCloudId(it) }
            ?: next(context, listenerCloud)
}
