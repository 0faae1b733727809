package com.ixvotix.app.ui.chat

/**
 * adAfterIndices is a Set, so an index added twice is kept once.
 */
data class ChatUiState(
    val botName: String = "",
    val messages: List<Msg> = emptyList(),
    val input: String = "",
    val isTyping: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
    /** 광고를 넣을 메시지 index (해당 메시지 뒤). */
    val adAfterIndices: Set<Int> = emptySet()
)
