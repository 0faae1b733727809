/*
 * Draws a chat bubble in the received style with three dots that bob up and down in a staggered
 * wave, shown while the other party is typing. One infinite transition drives all three dot
 * animations, and each dot's start is delayed by its index times Motion.TypingStaggerMs, so the
 * dots rise in turn. The bubble carries a single content description, so accessibility services
 * announce it as one element.
 */
package com.ixvotix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.ixvotix.app.ui.theme.BubbleShapeReceived
import com.ixvotix.app.ui.theme.CardShadow
import com.ixvotix.app.ui.theme.DatePillBg
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.Motion

@Composable
fun TypingIndicator() {
    // A single transition shared by the three dots keeps them on one clock, so their relative
    // stagger stays fixed.
    val infiniteTransition = rememberInfiniteTransition(label = "typing")

    // Modifier order matters: the shadow comes before clip so it falls outside the bubble shape,
    // clip comes before background so the fill follows the shape, and padding comes last so it
    // sits inside the fill.
    Row(
        modifier = Modifier
            .shadow(1.dp, BubbleShapeReceived, ambientColor = CardShadow, spotColor = CardShadow)
            .clip(BubbleShapeReceived)
            .background(MakemeWhite)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics { contentDescription = "상대가 입력 중" },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // For index 0, 1 and 2 the start offsets are 0, 1× and 2× TypingStaggerMs.
        repeat(3) { index ->
            val offsetY by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = -4f,
                animationSpec = infiniteRepeatable(
                    animation = tween(600, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(index * Motion.TypingStaggerMs),
                ),
                label = "dot$index",
            )

            // The translation is applied in a graphics layer at draw time, so the dots move
            // without changing layout and the Row keeps its size.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .graphicsLayer { translationY = offsetY }
                    .clip(CircleShape)
                    .background(DatePillBg),
            )
        }
    }
}
