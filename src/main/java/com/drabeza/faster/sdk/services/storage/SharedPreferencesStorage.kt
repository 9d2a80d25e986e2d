/*
 * Keeps string values in one private shared preferences file: a missing key reads as null, and put
 * and remove write through apply, which saves to disk asynchronously.
 */
package com.drabeza.faster.sdk.services.storage

import android.content.Context

/**
 * A [Storage] over the shared preferences file [name].
 */
internal open class SharedPreferencesStorage(context: Context, name: String) : Storage<String> {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun get(key: String): String? = preferences.getString(key, null)

    override fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

    override fun remove(key: String) = preferences.edit().remove(key).apply()
}
