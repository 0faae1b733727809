/*
 * Draws a Material icon picked from a small fixed map of Material Symbols names, with the given
 * tint and a square size defaulting to 24.dp.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Material Symbols 이름 → 아이콘. */
private val ICONS = mapOf(
    "more_horiz" to Icons.Filled.MoreHoriz,
    "ios_share" to Icons.Filled.IosShare,
)

/** 이름으로 고른 Material 아이콘. 설명은 감싸는 버튼이 단다. */
@Composable
fun MiSpanIcon(name: String, color: Color, iconSize: Dp = 24.dp) {
    // getValue throws for a name missing from ICONS, so only "more_horiz" and "ios_share" work
    // until more entries are added.
    Icon(ICONS.getValue(name), contentDescription = null, tint = color, modifier = Modifier.size(iconSize))
}
