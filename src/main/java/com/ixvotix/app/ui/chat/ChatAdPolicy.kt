package com.ixvotix.app.ui.chat

/** 어시스턴트 응답 N턴마다 광고를 넣는 규칙. */
object ChatAdPolicy {
    const val EVERY_N_TURNS = 3

    /**
     * A count of zero never qualifies, so with 3, ads follow turns 3, 6, 9.
     */
    fun shouldInsertAfterTurn(assistantTurnCount: Int): Boolean =
        assistantTurnCount > 0 && assistantTurnCount % EVERY_N_TURNS == 0
}
