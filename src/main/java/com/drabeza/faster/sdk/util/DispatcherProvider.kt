package com.drabeza.faster.sdk.util

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The dispatchers the SDK runs its work on.
 */
open class DispatcherProvider {

    /**
     * One daemon thread, so analytics work runs in the order it was handed in.
     */
    private val analytics: CoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "faster-analytics").apply { isDaemon = true } }
            .asCoroutineDispatcher()
    }

    /**
     * The Android main thread (lifecycle owners are read there).
     */
    open fun main(): CoroutineDispatcher = Dispatchers.Main

    open fun analyticsDispatcher(): CoroutineDispatcher = analytics
}
