/*
 * Serializable error body; both fields default to null when absent.
 */
package com.ixvotix.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: String? = null,
    val retryAfter: Int? = null,
)
