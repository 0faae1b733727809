package com.ixvotix.app.data

/**
 * 봇 id 차단 목록의 직렬화 규약 (쉼표 구분 문자열 표현 + 정규식 검증).
 *
 * - decode: 쉼표 split / trim / lowercase / 정규식 필터 / toSet.
 * - encode: lowercase / 필터 / sorted / join(",").
 * - add: decode → 새 id 추가(잘못된 길이/형식은 조용히 건너뜀) → encode.
 *
 * 유효한 id는 소문자 hex 8자리 또는 32자리.
 */
object BlockedBotIds {
    /**
     * The whole id must be 8 or 32 hex characters; uppercase input only passes after lowercasing.
     */
    private val VALID_ID = Regex("^(?:[0-9a-f]{8}|[0-9a-f]{32})$")

    fun decode(stored: String?): Set<String> {
        if (stored.isNullOrBlank()) return emptySet()
        return stored.split(',')
            .map { it.trim().lowercase() }
            .filter { it.matches(VALID_ID) }
            .toSet()
    }

    /**
     * Sorting gives equal sets the same stored string.
     */
    fun encode(ids: Set<String>): String =
        ids.map { it.lowercase() }
            .filter { it.matches(VALID_ID) }
            .sorted()
            .joinToString(",")

    fun add(stored: String?, id: String): String {
        val current = decode(stored).toMutableSet()
        val cleaned = id.trim().lowercase()
        if (cleaned.matches(VALID_ID)) current.add(cleaned)
        return encode(current)
    }

    /**
     * An id that fails the pattern is never found, since decode drops those.
     */
    fun contains(stored: String?, id: String): Boolean =
        id.trim().lowercase().let { it in decode(stored) }
}
