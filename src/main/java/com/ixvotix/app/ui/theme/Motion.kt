package com.ixvotix.app.ui.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

// motion tokens (durations in milliseconds)
object Motion {
    const val ScreenTransitionMs = 200 // screen transitions
    const val BubblePopMs = 150        // bubble pop duration
    const val PressMs = 100            // press feedback
    const val SpinnerMs = 700          // one spinner rotation
    const val TypingBounceMs = 1200    // full period of one typing dot bounce
    /**
     * Per-dot offset within TypingBounceMs, e.g. dot 2 starts 2 × 150 = 300 ms after dot 0.
     */
    const val TypingStaggerMs = 150    // per-dot delay

    // standard ease-out curve, cubic-bezier(.2, 0, 0, 1)
    val BubblePopEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
}
