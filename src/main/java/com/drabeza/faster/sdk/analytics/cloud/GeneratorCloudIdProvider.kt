package com.drabeza.faster.sdk.analytics.cloud

import android.content.Context
import com.drabeza.faster.sdk.analytics.service.IdGenerator

/**
 * The end of the chain: generates a new cloud id.
 */
class GeneratorCloudIdProvider : CloudIdProvider() {

    override fun getId(context: Context, listenerCloud: CloudIdListener?): String =
        IdGenerator.generate(context).toString().also { listenerCloud?.onCloudId(it) }
}
