/*
 * Lists the bots made on this device from three MyBotsViewModel flows: the list state, the ids
 * being deleted, and a delete error message. The list loads on entry and whenever deviceId
 * changes, and again from the error retry. Deleting a row calls viewModel.delete, and that row
 * stays disabled while its id is in deleting. A dismissible banner for delete errors sits above
 * whatever the list shows. The floating button at the bottom right and the empty state's text
 * button both lead to onNavigateToDiscover; only the sample button leads to onNavigateToHome.
 */
package com.ixvotix.app.ui.mybots

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixvotix.app.data.BotInfo
import com.ixvotix.app.data.formatRelativeTime
import com.ixvotix.app.ui.components.BotAvatar
import com.ixvotix.app.ui.components.MakemeFab
import com.ixvotix.app.ui.components.MakemeTopBar
import com.ixvotix.app.ui.components.PrimaryButton
import com.ixvotix.app.ui.theme.BgChat
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.CardShape
import com.ixvotix.app.ui.theme.ErrorContainerBg
import com.ixvotix.app.ui.theme.ErrorRed
import com.ixvotix.app.ui.theme.FadedBrand
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.TextPrimary
import com.ixvotix.app.ui.theme.TextSecondary

/**
 * 이 기기에서 만든 봇 목록. 들어올 때마다 다시 불러오고, 봇을 누르면 대화, 휴지통은 삭제.
 * 새 봇 버튼과 빈 목록의 두 버튼은 홈으로 간다 (샘플 버튼은 onNavigateToHome으로 샘플을 채운다).
 */
@Composable
fun MyBotsScreen(
    viewModel: MyBotsViewModel,
    deviceId: String,
    onOpenChat: (botId: String) -> Unit,
    onNavigateToDiscover: () -> Unit,
    onNavigateToHome: () -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val deleting by viewModel.deleting.collectAsStateWithLifecycle()
    val deleteError by viewModel.deleteError.collectAsStateWithLifecycle()

    // Keyed on deviceId, so this reloads on each entry into composition and on a new id, not on
    // recomposition.
    LaunchedEffect(deviceId) { viewModel.load(deviceId) }

    Box(Modifier.fillMaxSize().background(BgChat)) {
        Column(Modifier.fillMaxSize()) {
            MakemeTopBar("내가 만든 봇", null)
            // The banner is independent of the list state and appears above the spinner, the error
            // and the list alike. Closing it is left to dismissError in the view model.
            deleteError?.let { message ->
                Row(
                    modifier = Modifier.fillMaxWidth().background(ErrorContainerBg).padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight lets a long message wrap while the close button keeps its place.
                    Text(message, Modifier.weight(1f), color = ErrorRed, fontSize = 13.sp)
                    TextButton(onClick = viewModel::dismissError) { Text("닫기", color = ErrorRed) }
                }
            }
            // MyBotsState is sealed, so this when covers every case, and a new subclass must get a
            // branch here.
            when (val s = state) {
                is MyBotsState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Brand)
                }
                is MyBotsState.Error -> CenteredColumn {
                    Text(s.message, color = ErrorRed, fontSize = 15.sp)
                    // Retry reloads with the same deviceId the screen was given.
                    TextButton(onClick = { viewModel.load(deviceId) }) { Text("다시 시도", color = Brand) }
                }
                is MyBotsState.Loaded -> if (s.bots.isEmpty()) {
                    CenteredColumn {
                        Text("아직 만든 봇이 없어요", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Text("대화 기록을 붙여넣으면 그 말투 봇이 생겨요", color = TextSecondary, fontSize = 14.sp)
                        // This button goes to home, unlike the text button below and the floating
                        // button, which both go to discover.
                        PrimaryButton("샘플 대화로 만들어 보기", onClick = onNavigateToHome)
                        TextButton(onClick = onNavigateToDiscover) { Text("내 대화로 만들기", color = Brand) }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keying rows by id keeps each row's composed state with its bot when
                        // others are removed. Ids must be unique in the list, or LazyColumn
                        // throws.
                        items(s.bots, key = { it.id }) { bot ->
                            BotRow(
                                bot = bot,
                                isDeleting = bot.id in deleting,
                                onOpen = { onOpenChat(bot.id) },
                                onDelete = { viewModel.delete(bot.id, deviceId) },
                            )
                        }
                    }
                }
            }
        }
        // The button is composed after the column inside the same Box, so it draws over the list
        // at the bottom right.
        Box(Modifier.align(Alignment.BottomEnd).padding(16.dp)) { MakemeFab(onClick = onNavigateToDiscover) }
    }
}

@Composable
private fun CenteredColumn(content: @Composable () -> Unit) {
    // spacedBy with CenterVertically centres the whole group vertically with 12.dp between its
    // children.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) { content() }
}

/** 봇 한 줄: 아바타, 이름, 만든 날, 대화 수, 삭제. 삭제 중이면 흐리게 "삭제 중…". */
@Composable
private fun BotRow(bot: BotInfo, isDeleting: Boolean, onOpen: () -> Unit, onDelete: () -> Unit) {
    // Clicks are switched off while deleting, so a bot being removed cannot be opened.
    Card(
        shape = CardShape,
        colors = CardDefaults.cardColors(containerColor = MakemeWhite),
        modifier = Modifier.fillMaxWidth().clickable(enabled = !isDeleting, onClick = onOpen),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            BotAvatar(size = 44.dp)
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(bot.display_name, color = if (isDeleting) FadedBrand else TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    if (isDeleting) "삭제 중…" else "${formatRelativeTime(bot.created_at)} · 대화 ${bot.chat_count}회",
                    color = TextSecondary,
                    fontSize = 12.sp,
                )
            }
            IconButton(onClick = onDelete, enabled = !isDeleting) {
                // The label includes the bot's name, so each row's delete button can be told apart
                // by screen readers.
                Icon(Icons.Filled.Delete, contentDescription = "${bot.display_name} 삭제", tint = TextSecondary)
            }
        }
    }
}
