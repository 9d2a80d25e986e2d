package com.drabeza.faster.sdk.services.http.v2

import android.content.Context
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.FasterCredentials
import com.drabeza.faster.sdk.extensions.metadata
import com.drabeza.faster.sdk.services.http.CoreOkHttpClient
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import com.drabeza.faster.sdk.services.http.HttpResponse

/**
 * Sends v2 [Request]s, signed and gzipped, to the Faster API at the manifest setting
 * "com.drabeza.faster.sdk.api_url".
 */
internal class OkHttpClient private constructor(
    private val client: CoreOkHttpClient,
    private val baseUrl: String
) {

    /**
     * A failed send is answered with code 0.
     */
    fun send(request: Request): HttpResponse = client.send(request, baseUrl)

    companion object {
        const val API_URL_KEY = "${Faster.APPLICATION_ID}.api_url"

        private var instance: OkHttpClient? = null

        /**
         * The first call builds the single instance; later calls return it.
         */
        @Synchronized
        fun getInstance(context: Context): OkHttpClient = instance ?: OkHttpClient(
            CoreOkHttpClient(FasterCredentials.getInstance(context), HttpConfiguration(), context),
            context.metadata(API_URL_KEY) ?: throw IllegalArgumentException("Faster API url is required")
        ).also { instance = it }
    }
}
