package com.drabeza.faster.sdk.services.http.cache

import java.io.File

/**
 * An HTTP response cache in [file] (a directory) of at most [size] bytes.
 */
data class CacheConfiguration(val file: File, val size: Long)
