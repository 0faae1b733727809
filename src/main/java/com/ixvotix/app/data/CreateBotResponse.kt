/*
 * Only id is required; absent display_name or created_at decode as null.
 */
package com.ixvotix.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateBotResponse(
    val id: String,
    val display_name: String? = null,
    val created_at: String? = null,
)
