/*
 * The v2 request priority, with DISPOSABLE as its only constant.
 */
package com.drabeza.faster.sdk.services.http.v2

enum class RequestPriority {
    DISPOSABLE
}
