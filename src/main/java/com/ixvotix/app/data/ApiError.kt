/*
 * Turns failed requests into ApiResult.Error values with user-facing messages. mapHttpError
 * decodes the body as ErrorResponse twice, once for the message and once for retryAfter. A null or
 * unparsable body yields null for each.
 */
package com.ixvotix.app.data

import kotlinx.serialization.json.Json

/**
 * HTTP 오류를 사용자 메시지로 매핑한다.
 * 본문의 "error" 필드를 우선 사용하고, 없으면 상태코드별 기본 메시지를 쓴다.
 */
fun mapHttpError(code: Int, body: String?): ApiResult.Error {
    val serverMsg = body?.let {
        try {
            Json { ignoreUnknownKeys = true }.decodeFromString(ErrorResponse.serializer(), it).error
        } catch (_: Exception) { null }
    }
    val fallback = when (code) {
        400 -> "대화 내용이 너무 짧아요. 최소 300자 이상 붙여넣어 주세요."
        404 -> "봇을 찾을 수 없어요."
        410 -> "이 봇은 신고로 공개가 중단됐어요."
        429 -> "요청이 너무 많아요. 잠시 후 다시 시도해주세요."
        500 -> "서버 오류가 발생했어요. 잠시 후 다시 시도해주세요."
        504 -> "분석 시간이 초과됐어요. 대화가 너무 길면 나눠서 넣어주세요."
        else -> "오류가 발생했어요. (code $code)"
    }
    val retryAfter = body?.let {
        try {
            Json { ignoreUnknownKeys = true }.decodeFromString(ErrorResponse.serializer(), it).retryAfter
        } catch (_: Exception) { null }
    }
    // A blank server message also falls back. For example, a 404 whose body has an empty error
    // gets the bot-not-found text.
    return ApiResult.Error(serverMsg?.takeIf { it.isNotBlank() } ?: fallback, code, retryAfter)
}

fun mapNetworkError(e: Exception): ApiResult.Error {
    val msg = if (e.message?.contains("timeout", ignoreCase = true) == true)
        "분석 시간이 초과됐어요. 다시 시도해주세요."
    else
        "네트워크를 확인해주세요."
    // Code -1 marks a failure that has no HTTP status.
    return ApiResult.Error(msg, -1)
}
