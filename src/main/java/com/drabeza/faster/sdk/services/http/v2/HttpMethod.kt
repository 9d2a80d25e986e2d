/*
 * The v2 request methods, the same five constants as in v1.
 */
package com.drabeza.faster.sdk.services.http.v2

enum class HttpMethod {
    GET, POST, PUT, PATCH, DELETE
}
