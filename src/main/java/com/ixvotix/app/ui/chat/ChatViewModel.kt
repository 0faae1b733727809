/*
 * Holds the chat screen state for one bot and runs each message round trip. init picks the bot and
 * its name, and send appends the user bubble and calls the chat API on the IO dispatcher. A
 * success splits the reply into bot bubbles, while a failure rolls the user turn back into the
 * input box. A rolling history of at most 20 entries is shared across sends and is passed as
 * context with each request. assistantTurns drives ChatAdPolicy ad positions, and send and report
 * both rely on the botId set by init.
 */
package com.ixvotix.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.data.ApiResult
import com.ixvotix.app.data.ChatMessageDto
import com.ixvotix.app.data.parseReplyToBubbles

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ChatViewModel(
    private val api: ApiClient = ApiClient(),
) : ViewModel() {

    private val _state = MutableStateFlow(ChatUiState())
    val state: StateFlow<ChatUiState> = _state

    /**
     * User and assistant entries are appended here in send and trimmed from the front so no more
     * than 20 remain.
     */
    private val history = mutableListOf<ChatMessageDto>()
    private var botId: String = ""
    private var deviceId: String = ""
    /**
     * This is reset only when init receives a different botId and grows by one per successful
     * reply.
     */
    private var assistantTurns: Int = 0            // 어시스턴트 턴 카운터

    fun init(botId: String, botName: String, deviceId: String = "") {
        this.deviceId = deviceId
        // Switching bots wipes history, the turn count and the whole UI state, including messages
        // and ad indices, while repeating init with the same id keeps the conversation.
        if (this.botId != botId) {
            assistantTurns = 0
            history.clear()
            _state.value = ChatUiState(botName = botName)
        }
        this.botId = botId

        // A caller-supplied name wins, otherwise an existing name is kept, so the network lookup
        // runs only when both are blank.
        if (botName.isNotBlank()) {
            _state.value = _state.value.copy(botName = botName)
            return
        }
        if (_state.value.botName.isNotBlank()) return

        viewModelScope.launch {
            // On failure the name stays blank, so a later init with a blank name retries the
            // lookup.
            when (val r = withContext(Dispatchers.IO) { api.getBot(botId) }) {
                is ApiResult.Success -> _state.value = _state.value.copy(botName = r.data.display_name)
                is ApiResult.Error -> _state.value = _state.value.copy(error = r.message)
            }
        }
    }

    fun setInput(v: String) { _state.value = _state.value.copy(input = v, error = null) }

    fun send() {
        // Whitespace-only input is ignored, and the 4000 limit below applies to the trimmed text.
        val text = _state.value.input.trim()
        if (text.isEmpty()) return
        // 타이핑/대기 중에는 전송 금지 → 빠른 연타로 서버에 동시 채팅 쏘는 것을 차단
        if (_state.value.isTyping) return
        // 클라이언트 측 간단 가드: 메시지 길이 제한
        if (text.length > 4000) {
            // Input is left untouched so the user can shorten it.
            _state.value = _state.value.copy(error = "메시지가 너무 길어요. 4,000자 이하로 보내주세요.")
            return
        }
        // 보낸 시각 라벨은 답장 버블에도 그대로 사용
        val tsLabel = SimpleDateFormat("a h:mm", Locale.KOREAN).format(Date())
        // Both labels come from separate Date() calls at send time and are reused for every reply
        // bubble.
        val dateLabel = SimpleDateFormat("M월 d일", Locale.KOREAN).format(Date())
        val userMsg = Msg(
            text = text, isUser = true,
            time = tsLabel,
            date = dateLabel,
        )
        // Setting isTyping here is what the guard above checks, so further sends are rejected
        // until the reply or error branch clears it.
        _state.value = _state.value.copy(
            messages = _state.value.messages + userMsg,
            input = "", isTyping = true,
            error = null,
        )
        history.add(ChatMessageDto(role = "user", content = text))
        // history는 최근 20개만 유지
        while (history.size > 20) history.removeAt(0)

        viewModelScope.launch {
            // The last history entry is the user text just added, which goes as its own argument,
            // so it is dropped from the context list.
            val result = withContext(Dispatchers.IO) { api.chat(botId, text, history.toList().dropLast(1), deviceId) }
            when (result) {
                is ApiResult.Success -> {
                    val bubbles = parseReplyToBubbles(result.data.reply)
                    // If parsing yields no bubbles, the raw reply becomes a single bubble.
                    val appended = (if (bubbles.isEmpty()) listOf(result.data.reply) else bubbles).map { part ->
                        Msg(text = part, isUser = false, time = tsLabel, date = dateLabel)
                    }
                    // The raw reply is stored rather than the split bubbles.
                    history.add(ChatMessageDto(role = "assistant", content = result.data.reply))
                    while (history.size > 20) history.removeAt(0)

                    assistantTurns += 1
                    val messages = _state.value.messages + appended

                    // The ad index is the last bot bubble, so 3 earlier messages plus 2 new
                    // bubbles give index 4.
                    _state.value = _state.value.copy(
                        messages = messages,
                        isTyping = false,
                        adAfterIndices = if (ChatAdPolicy.shouldInsertAfterTurn(assistantTurns))
                            _state.value.adAfterIndices + messages.lastIndex else _state.value.adAfterIndices,
                    )
                }
                is ApiResult.Error -> {
                    // history에서 직전 user 턴 제거 (재시도 시 중복 방지)
                    if (history.isNotEmpty()) history.removeAt(history.size - 1)
                    // retryAfter가 있으면 "약 n분 후" 문구를 덧붙임
                    val retryHint = result.retryAfter?.let { " (약 ${(it + 59) / 60}분 후)" } ?: ""
                    // 실패한 user 메시지를 입력창에 복원 (재전송용) + 버블 제거
                    val restored = _state.value.messages.let { msgs ->
                        val lastUser = msgs.lastOrNull()
                        // Only a trailing user bubble is dropped, so the bot bubbles are left in
                        // place.
                        if (lastUser != null && lastUser.isUser) msgs.dropLast(1) else msgs
                    }
                    // retryAfter is rounded up in steps of 60, so 61 gives 2 and 60 gives 1.
                    _state.value = _state.value.copy(
                        isTyping = false,
                        input = text,
                        messages = restored,
                        error = result.message + retryHint,
                    )
                }
            }
        }
    }

    fun dismissError() { _state.value = _state.value.copy(error = null) }

    fun dismissNotice() { _state.value = _state.value.copy(notice = null) }

    /**
     * 이 봇을 사유와 함께 신고.
     * 허용된 사유(ChatUgcPolicy.isAllowedReason)이고 botId가 있을 때만 서버에 전송하고,
     * 결과를 notice 또는 error로 노출.
     */
    fun report(reason: String) {
        // Reasons that are not allowed are ignored without any feedback.
        if (!ChatUgcPolicy.isAllowedReason(reason)) return
        if (botId.isBlank()) return

        viewModelScope.launch {
            // A blank deviceId is sent as null, and the response's hidden flag chooses which
            // notice is shown.
            when (val r = withContext(Dispatchers.IO) {
                api.reportBot(botId, reason, deviceId.ifBlank { null })
            }) {
                is ApiResult.Success -> _state.value = _state.value.copy(
                    notice = if (r.data.hidden) "신고가 접수됐고, 이 봇 공개가 중단됐어요."
                             else "신고가 접수됐어요. 검토 후 조치합니다.",
                )
                is ApiResult.Error -> _state.value = _state.value.copy(error = r.message)
            }
        }
    }
}
