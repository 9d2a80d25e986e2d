package com.drabeza.faster.sdk.analytics.cloud

/**
 * Hears of the cloud id a provider found.
 */
fun interface CloudIdListener {
    fun onCloudId(cloudId: String)
}
