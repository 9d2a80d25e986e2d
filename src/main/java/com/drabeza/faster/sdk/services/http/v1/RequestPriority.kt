/*
 * The v1 request priority, with DISPOSABLE as its only constant.
 */
package com.drabeza.faster.sdk.services.http.v1

enum class RequestPriority {
    DISPOSABLE
}
