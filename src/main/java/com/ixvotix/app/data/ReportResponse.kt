/*
 * Serializable report result; missing fields decode as false.
 */
package com.ixvotix.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportResponse(
    val ok: Boolean = false,
    val hidden: Boolean = false
)
