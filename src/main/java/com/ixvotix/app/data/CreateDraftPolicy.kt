package com.ixvotix.app.data

/**
 * Client-side creation-draft policy. A draft stays fresh for 24 hours after it was saved.
 */
object CreateDraftPolicy {
    const val MAX_AGE_MS: Long = 24L * 60L * 60L * 1000L

    fun isFresh(savedAtMs: Long, nowMs: Long): Boolean {
        // Unset or negative save times, and clocks behind the save time, count as stale.
        if (savedAtMs <= 0L || nowMs < savedAtMs) return false
        return nowMs - savedAtMs < MAX_AGE_MS
    }
}
