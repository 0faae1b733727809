/*
 * Draws a circular avatar: a box clipped to a circle and filled with AvatarBg, with the BrandMark
 * centered inside and an optional white ring.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixvotix.app.ui.theme.AvatarBg
import com.ixvotix.app.ui.theme.MakemeWhite

/**
 * 아바타 원 + BrandMark.
 */
@Composable
fun BotAvatar(
    size: Dp = 36.dp,
    withBorder: Boolean = false,
) {
    // Clip comes before background so the fill is round; the optional border draws over the fill,
    // and only this box carries a description.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(AvatarBg)
            .then(if (withBorder) Modifier.border(2.dp, MakemeWhite, CircleShape) else Modifier)
            .semantics(mergeDescendants = false) { contentDescription = "봇 아바타" },
        contentAlignment = Alignment.Center,
    ) {
        // The mark is 66% of the avatar, so 36dp gives 23.76dp.
        BrandMark(modifier = Modifier.size(size * 0.66f))
    }
}
