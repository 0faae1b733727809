/*
 * Renders a Material 3 bottom bar from the fixed TABS list. A tab shows as selected only when its
 * route equals activeRoute, and a click reports that route through onNavigate. The caller owns the
 * current route, so the bar keeps no state of its own. The home tab draws BrandMark in place of a
 * vector icon.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.ixvotix.app.ui.theme.BgChatDark
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.TextSecondary

private data class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector = Icons.Filled.Person,
    val isBrandMark: Boolean = false,
)

/**
 * List order sets the left-to-right order; if activeRoute matches no route, no tab shows as
 * selected.
 */
private val TABS = listOf(
    BottomTab(route = "home", label = "홈", isBrandMark = true),
    BottomTab(route = "mybots", label = "내 봇"),
)

/** 하단 탭 바. 지금 경로의 탭이 선택되어 보이고, 탭을 누르면 onNavigate(route). */
@Composable
fun MakemeBottomBar(activeRoute: String, onNavigate: (String) -> Unit) {
    NavigationBar(containerColor = MakemeWhite) {
        // Icons get no description because each item shows its text label; tab.icon is ignored
        // when isBrandMark is true.
        TABS.forEach { tab ->
            NavigationBarItem(
                selected = tab.route == activeRoute,
                onClick = { onNavigate(tab.route) },
                icon = {
                    if (tab.isBrandMark) BrandMark(Modifier.size(24.dp)) else Icon(tab.icon, contentDescription = null)
                },
                label = { Text(tab.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Brand,
                    selectedTextColor = Brand,
                    indicatorColor = BgChatDark,
                    unselectedIconColor = TextSecondary,
                    unselectedTextColor = TextSecondary,
                ),
            )
        }
    }
}
