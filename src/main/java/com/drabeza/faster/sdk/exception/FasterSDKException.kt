package com.drabeza.faster.sdk.exception

/**
 * An error raised by the SDK itself, such as a response body that cannot be read.
 */
open class FasterSDKException(message: String) : Exception(message)
