package com.ixvotix.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file. The icon defaults to Icons.Filled.Person.
 */
private data class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector = Icons.Filled.Person,
    val isBrandMark: Boolean = false,
)
