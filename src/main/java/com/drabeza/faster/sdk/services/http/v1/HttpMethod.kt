/*
 * The v1 request methods, the same five constants as in v2.
 */
package com.drabeza.faster.sdk.services.http.v1

enum class HttpMethod {
    GET, POST, PUT, PATCH, DELETE
}
