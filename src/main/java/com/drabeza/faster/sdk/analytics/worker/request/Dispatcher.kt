package com.drabeza.faster.sdk.analytics.worker.request

/**
 * Receives the elements a [DispatchBuffer] hands on, in the order they were put.
 */
internal interface Dispatcher<T> {
    suspend fun handle(elements: List<T>)
}
