package com.drabeza.faster.sdk.services.storage

import android.app.backup.BackupManager
import android.content.Context

/**
 * Preferences that Android's backup service keeps off the device: each change asks for a backup,
 * so the values come back when the app is reinstalled.
 */
internal class BackupStorageService(context: Context) :
    SharedPreferencesStorage(context, "com.drabeza.faster.sdk.backup") {

    private val backupManager = BackupManager(context)

    override fun put(key: String, value: String) {
        super.put(key, value)
        backupManager.dataChanged()
    }

    override fun remove(key: String) {
        super.remove(key)
        backupManager.dataChanged()
    }
}
