package com.ixvotix.app.data

import kotlinx.serialization.Serializable

/** 서버 봇 정보. */
@Serializable
data class BotInfo(
    val id: String,
    val display_name: String,
    val created_at: String? = null,
    val chat_count: Int = 0,
)
