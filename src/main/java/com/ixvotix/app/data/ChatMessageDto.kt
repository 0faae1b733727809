package com.ixvotix.app.data

import kotlinx.serialization.Serializable

/** 대화 기록 한 턴. role은 "user" 또는 "assistant". */
@Serializable
data class ChatMessageDto(val role: String, val content: String)

/** POST /bots/{id}/chat 요청 본문. */
@Serializable
data class ChatRequest(
    val message: String,
    val history: List<ChatMessageDto> = emptyList(),
    val device_id: String? = null,
)

/** 채팅 응답. reply는 \n으로 나뉜 여러 버블일 수 있다. */
@Serializable
data class ChatResponse(val reply: String)
