/*
 * Stand-in for the maker's image decoder, which reads a signing secret hidden in a downloaded logo.
 * The project writes no working decoder: this one always refuses, and LogoDownloadInterceptor's own
 * fallback sends the request as it is.
 */
package com.drabeza.faster.imagedecoder

object Decoder {
    fun getSecretFrom(pixels: List<Int>): String =
        throw UnsupportedOperationException("No logo decoder in this build (${pixels.size} pixels)")
}
