package com.drabeza.faster.sdk.services.storage

import android.content.Context
import java.io.File

/**
 * Hands out the SDK's [Storage] of each [StorageType].
 */
class StorageService private constructor(context: Context) {

    private val storages: Map<StorageType, Storage<String>> = mapOf(
        StorageType.SHARED to SharedPreferencesStorage(context, "com.drabeza.faster.sdk.shared"),
        StorageType.INTERNAL to FileStorage(File(context.filesDir, FILE_NAME)),
        StorageType.EXTERNAL to FileStorage(context.getExternalFilesDir(null)?.let { File(it, FILE_NAME) }),
        StorageType.BACKUP to BackupStorageService(context)
    )

    /**
     * The storage of [type]; [StorageType.BACKUP] gives a [BackupStorageService].
     */
    fun take(type: StorageType): Storage<String> = storages.getValue(type)

    companion object {
        private const val FILE_NAME = "com.drabeza.faster.sdk.storage"

        private var instance: StorageService? = null

        /**
         * The first call builds the single instance with its application context.
         */
        @Synchronized
        fun getInstance(context: Context): StorageService =
            instance ?: StorageService(context.applicationContext ?: context).also { instance = it }
    }
}
