/*
 * Holds reusable top-bar slot lambdas: an actions slot that draws nothing, and a back-arrow icon
 * tinted HeaderText that mirrors in right-to-left layouts and has no content description of its
 * own.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.ixvotix.app.ui.theme.HeaderText

internal object MakemeTopBarSlots {

    // 빈 actions 슬롯
    internal val emptyActions: @Composable RowScope.() -> Unit = {}

    // 뒤로 가기 아이콘
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = HeaderText)
    }
}
