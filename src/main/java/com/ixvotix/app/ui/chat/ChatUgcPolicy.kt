/*
 * Holds the fixed report reasons and AI notice text; isAllowedReason checks an id against them.
 */
package com.ixvotix.app.ui.chat

/** 신고 사유 목록과 AI 고지 문구. */
object ChatUgcPolicy {

    data class Reason(val id: String, val label: String)

    val REASONS = listOf(
        Reason("sexual", "성적·음란"),
        Reason("hate", "혐오·차별"),
        Reason("harass", "괴롭힘·위협"),
        Reason("privacy", "개인정보 노출"),
        Reason("spam", "스팸·사기"),
        Reason("other", "기타")
    )

    const val AI_DISCLOSURE: String =
        "이 봇은 AI가 말투를 재현한 것이며, 실존 인물이 대화하는 것이 아닙니다."

    /**
     * Compares ids exactly, case included; labels never match.
     */
    fun isAllowedReason(id: String): Boolean = REASONS.any { it.id == id }
}
