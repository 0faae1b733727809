/*
 * A request outcome: Success with data, or Error with message, code and optional retry delay.
 */
package com.ixvotix.app.data

/** 내부 도메인 결과. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String, val code: Int, val retryAfter: Int? = null) : ApiResult<Nothing>()
}
