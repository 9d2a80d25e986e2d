package com.drabeza.faster.sdk

import com.drabeza.faster.sdk.util.DispatcherProvider
import com.drabeza.faster.sdk.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Coroutine scope and dispatchers of the SDK. Every instance hands out the one process-wide
 * [DispatcherProvider] of the companion, so all analytics work shares one dispatcher.
 */
class FasterCoroutines {

    /**
     * A failing job is logged and does not cancel its siblings.
     */
    val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + dispatcherProvider.analyticsDispatcher() +
            CoroutineExceptionHandler { _, throwable -> Log.error("Uncaught error in SDK coroutine", throwable) }
    )

    val dispatcherProvider: DispatcherProvider
        get() = Companion.dispatcherProvider

    companion object {
        val dispatcherProvider = DispatcherProvider()
    }
}
