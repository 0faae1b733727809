/*
 * Draws a brand-colored floating action button with a plus icon that runs the caller's onClick;
 * its accessibility label sits on the button, not on the icon.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.OnBrand

/**
 * 브랜드 컬러 FAB — 새 봇 만들기.
 */
@Composable
fun MakemeFab(onClick: () -> Unit) {
    // Shape and colors are fixed here, so callers supply only the click handler.
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier.semantics { contentDescription = "새 봇 만들기" },
        shape = RoundedCornerShape(12.dp),
        containerColor = Brand,
        contentColor = OnBrand,
    ) {
        // The description is null because the button's semantics already label the action, which
        // avoids a second announcement.
        Icon(imageVector = Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(24.dp))
    }
}
