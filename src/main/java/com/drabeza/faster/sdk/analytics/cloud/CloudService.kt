/*
 * Resolves a cloud id once, at construction, by forwarding the lookup to a provider chain. The
 * head is a LocalCloudIdProvider over internal storage. It wraps either an
 * AutoRestoreCloudIdProvider over backup storage and the generator, or the generator alone, chosen
 * by allowCloudIdBackup. A non-null result is then written to internal storage and, when backup is
 * allowed, to backup storage.
 */
package com.drabeza.faster.sdk.analytics.cloud

import android.content.Context
import com.drabeza.faster.sdk.analytics.FeatureConfiguration
import com.drabeza.faster.sdk.analytics.logger.FasterAnalyticsLogger
import com.drabeza.faster.sdk.services.storage.BackupStorageService
import com.drabeza.faster.sdk.services.storage.Storage
import com.drabeza.faster.sdk.services.storage.StorageService
import com.drabeza.faster.sdk.services.storage.StorageType

class CloudService(
    context: Context,
    val featureConfiguration: FeatureConfiguration,
    val storage: StorageService,
) : CloudIdProvider() {

    private val generatorCloudIdProvider = GeneratorCloudIdProvider()
    private val backupStorage = storage.take(StorageType.BACKUP) as BackupStorageService
    private val internalStorage: Storage<String> = storage.take(StorageType.INTERNAL)

    private val cloudIdChain: CloudIdProvider = if (featureConfiguration.allowCloudIdBackup) {
        AutoRestoreCloudIdProvider(backupStorage, generatorCloudIdProvider)
    } else {
        generatorCloudIdProvider
    }

    private val localCloudIdChain = LocalCloudIdProvider(internalStorage, cloudIdChain)

    var cloudId: String?
        private set

    /**
     * setNextProvider must run before getId below, since getId only forwards to the next provider;
     * the suppression silences the warning about using this from the constructor.
     */
    init {
        @Suppress("LeakingThis")
        setNextProvider(localCloudIdChain)

        // A null result leaves cloudId null and skips saving entirely.
        cloudId = getId(context, null)?.also(::saveCloudId)

        FasterAnalyticsLogger.config("Service loaded: Cloud")
    }

    /**
     * Writes a copy only when the stored value is missing or differs, so an unchanged id causes no
     * writes; e.g. stored "a" and new "b" stores "b", while stored "b" does nothing.
     */
    private fun saveCloudId(cloudId: String) {
        val internalId = internalStorage.get(CLOUD_ID)

        when {
            internalId == null -> internalStorage.put(CLOUD_ID, cloudId)
            internalId != cloudId -> internalStorage.put(CLOUD_ID, cloudId)
        }

        if (featureConfiguration.allowCloudIdBackup) {
            val backupId = backupStorage.get(CLOUD_ID)

            when {
                backupId == null -> backupStorage.put(CLOUD_ID, cloudId)
                backupId != cloudId -> backupStorage.put(CLOUD_ID, cloudId)
            }
        }
    }

    /**
     * Adds nothing itself and returns whatever the chain head yields.
     */
    override fun getId(context: Context, listenerCloud: CloudIdListener?): String? {
        return next(context, listenerCloud)
    }

    companion object {
        const val CLOUD_ID = "faster_cloud_id"
    }
}
