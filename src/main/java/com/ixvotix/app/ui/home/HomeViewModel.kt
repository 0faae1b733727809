/*
 * Holds the home screen's inputs as StateFlows: conversation text, speaker name and two consent
 * flags. Each setter overwrites one value. isValid and validationMessage read the current values
 * on every call rather than observing the flows. fillSample preloads a demo conversation and a
 * default name.
 */
package com.ixvotix.app.ui.home

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 홈 화면 입력 상태 + 검증.
 */
class HomeViewModel : ViewModel() {
    private val _conversation = MutableStateFlow("")
    val conversation: StateFlow<String> = _conversation

    private val _speaker = MutableStateFlow("")
    val speaker: StateFlow<String> = _speaker

    private val _consent = MutableStateFlow(false)
    val consent: StateFlow<Boolean> = _consent

    private val _thirdPartyConsent = MutableStateFlow(false)
    val thirdPartyConsent: StateFlow<Boolean> = _thirdPartyConsent

    fun setConversation(v: String) { _conversation.value = v }
    fun setSpeaker(v: String) { _speaker.value = v }
    fun setConsent(v: Boolean) { _consent.value = v }
    fun setThirdPartyConsent(v: Boolean) { _thirdPartyConsent.value = v }

    /**
     * Recomputed on each read from the current conversation, counting UTF-16 chars.
     */
    val charCount: Int get() = _conversation.value.length
    /**
     * Bounds are inclusive: 299 chars fails and 300 passes. A blank speaker passes through
     * isValidSpeaker.
     */
    fun isValid(): Boolean =
        charCount in 300..30000 && _consent.value && _thirdPartyConsent.value &&
            isValidSpeaker(_speaker.value)

    /** 입력 안내 메시지. 대화가 비었거나 문제가 없으면 null. */
    val validationMessage: String?
        get() {
            // Consent flags are not checked here, so a null message does not imply isValid is
            // true.
            if (_conversation.value.isEmpty()) return null
            // Length checks come before the name check, so 250 chars with a bad name shows only
            // the short-text message.
            return when {
                charCount < 300 -> "대화가 짧아요. 300자 이상 붙여넣어 주세요 (지금 ${charCount}자)"
                charCount > 30000 -> "대화가 너무 길어요. 30,000자 이하로 줄여 주세요"
                !isValidSpeaker(_speaker.value) -> "이름은 한글·영문·숫자·공백만 50자까지예요"
                else -> null
            }
        }

    /** 샘플 대화를 채우고, 이름이 비어 있으면 기본 이름을 넣는다. */
    fun fillSample() {
        _conversation.value = SAMPLE_CONVERSATION
        // An existing non-blank name is kept.
        if (_speaker.value.isBlank()) _speaker.value = "준호"
    }

    companion object {
        /** 샘플 대화. */
        const val SAMPLE_CONVERSATION = "민수: 야 오늘 뭐함\n" +
            "준호: 나 오늘 그냥 쉬는중\n" +
            "민수: 아 ㅋㅋㅋ 또 쉬냐\n" +
            "준호: 어제 너무 힘들었음\n" +
            "민수: 뭐했는데\n" +
            "준호: 회사에서 야근 개함\n" +
            "민수: 아 ㄹㅇ? 몇시까지\n" +
            "준호: 11시까지 했음 ㅈ같음\n" +
            "민수: ㅋㅋㅋㅋㅋㅋ 11시면 거의 거주 아님\n" +
            "준호: ㄹㅇ 회사에서 잠도 잘수있을듯\n" +
            "민수: 도파민 중독 아님?\n" +
            "준호: 아 그건 아님 그냥 개노예임\n" +
            "민수: ㅋㅋㅋㅋㅋㅋㅋㅋㅋㅋ\n" +
            "민수: 내일은\n" +
            "준호: 내일도 출근이지 뭐\n" +
            "민수: 아 현타 오겠다\n" +
            "준호: 이미 옴\n" +
            "민수: 주말에 뭐할건데\n" +
            "준호: 글쎄 아무생각없음\n" +
            "민수: 게임이나 ㄱ\n" +
            "준호: 오 콜\n" +
            "민수: 몇시에\n" +
            "준호: 오후에 일어나서 하자\n" +
            "민수: ㅋㅋㅋㅋ 역시 백수 마인드\n" +
            "준호: 야 나 백수아님\n" +
            "민수: 아 다 노예였지\n" +
            "준호: ㅋㅋㅋㅋㅋㅋㅋ 닥쳐"

        // 이름에 허용하는 문자, 1~50자
        private val SPEAKER_OK = Regex("^[가-힣A-Za-z0-9._~ \\-]{1,50}$")

        /** 앞뒤 공백을 뺀 이름이 비어 있으면 허용. */
        fun isValidSpeaker(raw: String): Boolean {
            // Trimming first means surrounding spaces don't count toward the 50-char limit. A name
            // of only spaces is accepted as empty.
            val s = raw.trim()
            // Allowed characters are Hangul syllables, ASCII letters, digits, '.', '_', '~', space
            // and '-'.
            return s.isEmpty() || SPEAKER_OK.matches(s)
        }
    }
}
