package com.drabeza.faster.sdk.analytics.service.queue

import com.drabeza.faster.sdk.services.http.v1.Request

/**
 * A [request] kept in the request queue database under its row [id].
 */
internal data class RequestRow(val id: Long, val request: Request)
