/*
 * Runs one bot creation request and publishes its progress as a CreateState flow plus an
 * elapsed-milliseconds flow. create launches a parent job that starts a timer child, hashes the
 * inputs into a request token, and calls the API on the IO dispatcher. It then stops the timer and
 * publishes Success or Error. A new create starts only from Idle, so after a result the caller
 * must call reset or cancel first.
 */
package com.ixvotix.app.ui.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.data.ApiResult
import com.ixvotix.app.data.DeviceIdStore

import java.security.MessageDigest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateViewModel(
    private val api: ApiClient = ApiClient(),
    private val deviceStore: DeviceIdStore? = null,
) : ViewModel() {
    private val _state = MutableStateFlow<CreateState>(CreateState.Idle)
    val state: StateFlow<CreateState> = _state

    private val _elapsedMs = MutableStateFlow(0L)
    val elapsedMs: StateFlow<Long> = _elapsedMs

    private var timerJob: Job? = null
    private var createJob: Job? = null

    fun create(
        conversation: String,
        speaker: String,
        consent: Boolean = false,
        thirdPartyConsent: Boolean = false,
    ) {
        if (_state.value is CreateState.Loading) return
        // Only Idle starts a request, so Success and Error must be cleared by reset or cancel
        // before another create.
        if (_state.value is CreateState.Success || _state.value is CreateState.Error) return

        _elapsedMs.value = 0L
        _state.value = CreateState.Loading(0)

        createJob = viewModelScope.launch {
            // This is a child of createJob, so cancelling createJob stops it too; it also ends by
            // itself once the state leaves Loading.
            timerJob = launch {
                val t0 = System.nanoTime()
                while (_state.value is CreateState.Loading) {
                    val ms = (System.nanoTime() - t0) / 1_000_000L
                    _elapsedMs.value = ms
                    // For example, 35,000 ms falls in the second range and gives phase 1; a new
                    // Loading is written only when the phase changes.
                    val phase = when {
                        ms < 20_000 -> 0
                        ms < 50_000 -> 1
                        else -> 2
                    }
                    (_state.value as? CreateState.Loading)?.let { loading ->
                        if (loading.phase != phase) _state.value = CreateState.Loading(phase)
                    }
                    delay(400)
                }
            }

            // A failing or absent device store gives null, which the token seed then holds as the
            // text "null".
            val deviceId = runCatching { deviceStore?.getDeviceId() }.getOrNull()
            val token = createIdempotencyToken(conversation, speaker, deviceId)
            val result = withContext(Dispatchers.IO) {
                api.createBot(
                    conversation,
                    speaker.takeIf { it.isNotBlank() },
                    deviceId,
                    token,
                    consent,
                    thirdPartyConsent,
                )
            }

            timerJob?.cancel()
            _state.value = when (result) {
                is ApiResult.Success -> CreateState.Success(result.data.id)
                is ApiResult.Error -> CreateState.Error(result.message, result.retryAfter?.toLong())
            }
        }
    }

    /** 대화·화자·기기 ID의 SHA-256 앞 8바이트를 16진수로 만든 토큰 */
    private fun createIdempotencyToken(conversation: String, speaker: String, deviceId: String?): String {
        // The NUL separators keep input pairs such as "ab","c" and "a","bc" from hashing alike.
        val seed = "$conversation\u0000$speaker\u0000$deviceId"
        return runCatching {
            MessageDigest.getInstance("SHA-256")
                .digest(seed.toByteArray())
                .take(8)
                .joinToString("") { "%02x".format(it) }
        }.getOrElse { "" }
    }

    fun cancel() {
        timerJob?.cancel()
        createJob?.cancel()
        timerJob = null
        createJob = null
        _elapsedMs.value = 0L
        // Cancelling the parent job drops any pending API result, so this Idle is not overwritten
        // by it.
        _state.value = CreateState.Idle
    }

    fun reset() {
        _elapsedMs.value = 0L
        // Unlike cancel, this leaves any running jobs alone and only clears the state and the
        // elapsed time.
        _state.value = CreateState.Idle
    }

    /**
     * Any phase other than 0 or 1 maps to the last text.
     */
    fun phaseText(phase: Int): String = when (phase) {
        0 -> "대화 읽는 중…"
        1 -> "말투 규칙 추출 중… (문장 습관·이모티콘·끝맺음 분석)"
        else -> "프로필 작성 중… 거의 다 됐어요!"
    }
}
