package com.drabeza.faster.sdk.account.storage

import android.content.Context

/**
 * The account module's strings (tokens, player id) in its own shared preferences file.
 */
internal class SharedPreferencesService(context: Context) {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    operator fun get(key: String): String? = preferences.getString(key, null)

    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    private companion object {
        const val NAME = "com.drabeza.faster.sdk.account"
    }
}
