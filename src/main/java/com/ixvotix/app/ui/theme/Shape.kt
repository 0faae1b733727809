package com.ixvotix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// Shape tokens — update values here to propagate app-wide
val MakemeShapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(14.dp),
    large = RoundedCornerShape(16.dp),
)

// chat bubbles: 14dp corners with a 3dp tail corner — sent tail bottom-end, received tail bottom-start
val BubbleShapeSent = RoundedCornerShape(
    topStart = 14.dp,
    topEnd = 14.dp,
    bottomEnd = 3.dp,
    bottomStart = 14.dp,
)
/**
 * Mirror of BubbleShapeSent with the 3dp tail on bottomStart; keep the 14dp corners equal in both.
 */
val BubbleShapeReceived = RoundedCornerShape(
    topStart = 14.dp,
    topEnd = 14.dp,
    bottomEnd = 14.dp,
    bottomStart = 3.dp,
)

/**
 * Duplicates MakemeShapes.large (16dp) instead of referencing it, so editing one leaves the other
 * unchanged.
 */
val CardShape = RoundedCornerShape(16.dp)

// message input field
val InputShape = RoundedCornerShape(22.dp)

val PillShape = RoundedCornerShape(20.dp)
