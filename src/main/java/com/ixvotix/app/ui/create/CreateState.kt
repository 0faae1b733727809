/*
 * States of one bot creation: idle, loading by phase, success with id, or error.
 */
package com.ixvotix.app.ui.create

sealed class CreateState {
    data object Idle : CreateState()
    data class Loading(val phase: Int) : CreateState()
    data class Success(val botId: String) : CreateState()
    data class Error(val message: String, val retryAfter: Long? = null) : CreateState()
}
