/*
 * Serializable report body; device_id defaults to null when omitted.
 */
package com.ixvotix.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportRequest(val reason: String, val device_id: String? = null)
