/*
 * Builds the chat screen's top bar: a title, a one-letter avatar, an overflow menu and a share
 * button. It keeps no state of its own. It only sets the MutableState holders passed in (menuOpen,
 * reportOpen, blockOpen) and writes a link built from botId into pendingShare, so the caller must
 * observe those holders to act on them.
 */
package com.ixvotix.app.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.ixvotix.app.ui.components.MakemeTopBar
import com.ixvotix.app.ui.components.MiSpanIcon
import com.ixvotix.app.ui.theme.TextPrimary

// ── Top bar ────────────────────────────────────────────────────────────────────

@Composable
private fun ChatTopBar(onBack: () -> Unit, state: State<ChatUiState>, botName: String, botId: String, menuOpen: MutableState<Boolean>, reportOpen: MutableState<Boolean>, blockOpen: MutableState<Boolean>, pendingShare: MutableState<String?>) {
    // The title falls back in order: the state's bot name, then the botName argument, then a fixed
    // label. For example, a state name of "" with botName "Mo" gives "Mo". The avatar uses the
    // same chain without the fixed label, so if both are blank it shows empty text.
    MakemeTopBar(
        title = state.value.botName.ifBlank { botName.ifBlank { "말투봇" } },
        onBackClick = onBack,
        content = {
            Text(
                text = state.value.botName.ifBlank { botName }.take(1),
                color = TextPrimary,
            )
        },
        actions = {
            Box {
                IconButton(
                    onClick = { menuOpen.value = true },
                    modifier = Modifier.semantics { this.contentDescription = "더보기" },
                ) { MiSpanIcon("more_horiz", color = TextPrimary, iconSize = 24.dp) }
                // Visibility depends only on menuOpen, and tapping outside sets it back to false.
                DropdownMenu(
                    expanded = menuOpen.value,
                    onDismissRequest = { menuOpen.value = false },
                ) {
                    // Each item clears menuOpen before setting its own flag, so the menu closes
                    // and only reportOpen or blockOpen stays set.
                    DropdownMenuItem(
                        text = { Text("신고하기", color = TextPrimary) },
                        onClick = { menuOpen.value = false; reportOpen.value = true },
                    )
                    DropdownMenuItem(
                        text = { Text("이 말투봇과 대화 차단", color = TextPrimary) },
                        onClick = { menuOpen.value = false; blockOpen.value = true },
                    )
                }
            }
            IconButton(
                onClick = { pendingShare.value = "https://bots.example/b/" + botId },
                modifier = Modifier.semantics { this.contentDescription = "공유하기" },
            ) { MiSpanIcon("ios_share", color = TextPrimary, iconSize = 24.dp) }
        },
    )
}
