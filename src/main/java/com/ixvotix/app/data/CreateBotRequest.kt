/*
 * Serializable payload: conversation is required; every other field defaults to null, consent
 * flags to false.
 */
package com.ixvotix.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateBotRequest(
    val conversation: String,
    val speaker: String? = null,
    val device_id: String? = null,
    val create_token: String? = null,
    val consent: Boolean = false,
    val third_party_consent: Boolean = false,
)
