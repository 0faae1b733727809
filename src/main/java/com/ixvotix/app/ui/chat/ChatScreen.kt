/*
 * Renders a chat conversation with one bot from the ChatViewModel's state, with a top bar, a
 * scrolling message list and an input bar. On entry it checks the local block list in
 * DeviceIdStore and either leaves at once or starts the view model with the bot id, the name and
 * the device id. Timed effects clear notices and errors, and another effect scrolls to the newest
 * list item whenever messages, typing, ad slots or keyboard visibility change. The list mixes date
 * headers, user and bot messages, ad slots and a typing indicator. Local flags open share, report
 * and block dialogs; blocking writes to DeviceIdStore and then navigates back.
 */
package com.ixvotix.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.ui.components.AdSlot
import com.ixvotix.app.ui.components.BrandMark
import com.ixvotix.app.ui.components.TypingIndicator
import com.ixvotix.app.ui.components.sharePlainText
import com.ixvotix.app.ui.theme.BgChat
import com.ixvotix.app.ui.theme.BorderSubtle
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.DisabledBg
import com.ixvotix.app.ui.theme.ErrorRed
import com.ixvotix.app.ui.theme.FadedSecondary
import com.ixvotix.app.ui.theme.InputShape
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.TextPrimary
import com.ixvotix.app.ui.theme.TextSecondary
import kotlinx.coroutines.delay

/**
 * botName is only a fallback title and the init argument; once the view model's state has a
 * non-blank name, that name is shown instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(
    vm: ChatViewModel,
    botId: String,
    botName: String,
    onBack: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates arriving in the background are picked up on return.
    val state by vm.state.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    val listState = rememberLazyListState()
    // A non-null value both opens the share dialog and holds the exact URL captured when the share
    // button was tapped.
    val shareUrl = remember { mutableStateOf<String?>(null) }

    val overflowOpen = remember { mutableStateOf(false) }
    val reportOpen = remember { mutableStateOf(false) }
    val blockOpen = remember { mutableStateOf(false) }
    // Remembered once so the entry check, the device id lookup and blockBot all use the same store
    // instance.
    val chatPrefs = remember { DeviceIdStore(ctx) }

    // Keyed on botId, so it reruns for a different bot. The block check comes before init, so a
    // blocked bot never gets a session started.
    LaunchedEffect(botId) {
        if (chatPrefs.isBotBlocked(botId)) {
            onBack()
            return@LaunchedEffect
        }
        vm.init(botId, botName, chatPrefs.getDeviceId())
    }

    // A new notice restarts this effect and cancels the pending delay, so each notice gets a full
    // 4 seconds. A null notice does nothing.
    LaunchedEffect(state.notice) {
        if (state.notice != null) {
            delay(4000)
            vm.dismissNotice()
        }
    }

    val density = LocalDensity.current
    // Reading the IME inset makes this composable recompose as the keyboard moves. Only the
    // boolean is used as a key below, so opening or closing the keyboard triggers exactly one
    // re-scroll.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    // The keys are sizes, not the lists themselves. An update that changes a message's text
    // without changing the count does not re-scroll.
    LaunchedEffect(
        state.messages.size,
        state.isTyping,
        state.adAfterIndices.size,
        imeVisible,
    ) {
        if (state.messages.isEmpty() && !state.isTyping) return@LaunchedEffect
        // The short wait means totalItemsCount is read after the list has had time to include the
        // items just added.
        delay(32)
        // This counts every list item, not just messages. For example, two messages on one date
        // plus typing gives header, msg, msg, typing: n = 4, idx = 3.
        val n = listState.layoutInfo.totalItemsCount
        if (n <= 0) return@LaunchedEffect
        val idx = n - 1
        // Short histories jump to the end; longer ones animate.
        try {
            // With 3 messages the list snaps to the end; with 4 it animates. Any exception is
            // swallowed, including the cancellation that occurs when a key changes mid-scroll, so
            // the effect just ends.
            if (state.messages.size <= 3) listState.scrollToItem(idx) else listState.animateScrollToItem(idx)
        } catch (_: Exception) {
        }
    }

    // This is the error counterpart of the notice timer, with a 5-second window. The close button
    // on the error card can clear it sooner.
    LaunchedEffect(state.error) {
        if (state.error != null) {
            delay(5000)
            vm.dismissError()
        }
    }

    // pad covers both the top bar and the input bar, so the column below fits between them.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = state.botName.ifBlank { botName },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 16.sp,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "뒤로",
                        )
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            shareUrl.value = "https://chat.example/bots/$botId"
                        },
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Share,
                            contentDescription = "공유",
                        )
                    }
                    Box {
                        IconButton(onClick = { overflowOpen.value = true }) {
                            Icon(
                                imageVector = Icons.Filled.MoreVert,
                                contentDescription = "더보기",
                            )
                        }
                        // Placing the menu inside the Box anchors it to the overflow button. Each
                        // item closes the menu before raising its dialog, so the two never show
                        // together.
                        DropdownMenu(
                            expanded = overflowOpen.value,
                            onDismissRequest = { overflowOpen.value = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text("신고하기") },
                                onClick = {
                                    overflowOpen.value = false
                                    reportOpen.value = true
                                },
                            )
                            DropdownMenuItem(
                                text = { Text("이 대화에서 차단") },
                                onClick = {
                                    overflowOpen.value = false
                                    blockOpen.value = true
                                },
                            )
                        }
                    }
                },
            )
        },
        bottomBar = {
            ChatInputBar(
                input = state.input,
                isTyping = state.isTyping,
                onInputChange = { vm.setInput(it) },
                onSend = { vm.send() },
            )
        },
        containerColor = BgChat,
    ) { pad ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad),
        ) {
            // The disclosure is always rendered above everything else and has no dismiss control.
            Text(
                text = ChatUgcPolicy.AI_DISCLOSURE,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MakemeWhite)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = TextSecondary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            // The notice line and error card sit above the list and push it down while shown.
            if (state.notice != null) {
                Text(
                    text = state.notice ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    color = TextPrimary,
                    fontSize = 13.sp,
                )
            }
            if (state.error != null) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(containerColor = ErrorRed),
                ) {
                    // state is a delegated property, so no smart cast applies after the null check
                    // and the fallback is needed.
                    val errText = state.error ?: ""
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = errText,
                            modifier = Modifier.weight(1f),
                            color = MakemeWhite,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                        )
                        IconButton(onClick = { vm.dismissError() }) {
                            Text("✕", color = MakemeWhite, fontSize = 14.sp)
                        }
                    }
                }
            }

            // The empty state is shown only when there are no messages and no typing. As soon as
            // typing starts, the list appears, even if it holds only the indicator.
            if (state.messages.isEmpty() && !state.isTyping) {
                ChatEmptyState(onPick = { vm.setInput(it) })
            } else {
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(vertical = 4.dp),
                ) {
                    // lastDate is compared only with the previous message. A date that reappears
                    // after a different one gets a second header.
                    var lastDate: String? = null
                    state.messages.forEachIndexed { index, msg ->
                        if (msg.date != lastDate) {
                            lastDate = msg.date
                            // Keys combine a prefix with the message index, so each stays unique.
                            // For example, message 0 under a new date yields date-0 and msg-0, and
                            // an ad after message 2 yields ad-2.
                            item(key = "date-$index") {
                                DateHeader(msg)
                            }
                        }
                        if (msg.isUser) {
                            item(key = "msg-$index") { UserMessage(msg, index, state) }
                        } else {
                            item(key = "msg-$index") { BotMessage(msg, index, state) }
                        }
                        // adAfterIndices holds message indices, not list positions, so the ad
                        // lands directly after that message's item.
                        if (state.adAfterIndices.contains(index)) {
                            item(key = "ad-$index") {
                                AdSlot(modifier = Modifier.padding(vertical = 4.dp))
                            }
                        }
                    }
                    // The indicator is emitted last, so while the bot is typing it is the n - 1
                    // target of the auto-scroll.
                    if (state.isTyping) {
                        item(key = "typing") { TypingIndicator() }
                    }
                }
            }
        }
    }

    // Copying into a local gives the dialog lambdas a non-null URL that cannot change underneath
    // them.
    val url = shareUrl.value
    if (url != null) {
        AlertDialog(
            onDismissRequest = { shareUrl.value = null },
            title = { Text("공유") },
            text = {
                Text(
                    "이 봇의 링크를 공유할까요?",
                    lineHeight = 20.sp,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    sharePlainText(ctx, url)
                    shareUrl.value = null
                }) { Text("공유") }
            },
            dismissButton = {
                TextButton(onClick = { shareUrl.value = null }) { Text("취소") }
            },
        )
    }

    // The dialog is closed before vm.report runs, so a report call that recomposes cannot leave it
    // open.
    if (reportOpen.value) {
        ReportBotDialog(
            onDismiss = { reportOpen.value = false },
            onSubmit = { reason ->
                reportOpen.value = false
                vm.report(reason)
            },
        )
    }

    // After blockBot, the entry effect's isBotBlocked check sends any later visit to this bot
    // straight back.
    if (blockOpen.value) {
        AlertDialog(
            onDismissRequest = { blockOpen.value = false },
            title = { Text("차단하시겠어요?") },
            text = {
                Text(
                    "이 봇을 목록에서 숨기면 다시 대화 화면으로 돌아갑니다. 설정에서 차단을 해제하면 다시 나타납니다.",
                    lineHeight = 20.sp,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    chatPrefs.blockBot(botId)
                    blockOpen.value = false
                    onBack()
                }) { Text("차단") }
            },
            dismissButton = {
                TextButton(onClick = { blockOpen.value = false }) { Text("취소") }
            },
        )
    }
}

/**
 * Shows the report reasons as radio rows and hands the chosen reason id to onSubmit. Nothing is
 * reported when the dialog is dismissed.
 */
@Composable
private fun ReportBotDialog(
    onDismiss: () -> Unit,
    onSubmit: (reason: String) -> Unit,
) {
    // The dialog leaves composition when closed, so this state resets to the first reason each
    // time it opens. first() throws if REASONS is empty.
    var selected by remember { mutableStateOf(ChatUgcPolicy.REASONS.first().id) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("이 대화에서 신고") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    "이 봇의 콘텐츠가 정책에 어긋나면 신고해 주세요. 검토 후 공개를 중단할 수 있어요.",
                    color = TextSecondary,
                    fontSize = 13.sp,
                )
                // Both the radio button and its label set the selection, which widens the tap
                // target to the text.
                ChatUgcPolicy.REASONS.forEach { r ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = selected == r.id,
                            onClick = { selected = r.id },
                        )
                        Text(
                            r.label,
                            modifier = Modifier.clickable { selected = r.id },
                            fontSize = 14.sp,
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSubmit(selected) }) { Text("신고하기") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("취소") }
        },
    )
}

/**
 * Shows a prompt and suggestion chips. A chip only fills the input through onPick; nothing is sent
 * until the user presses send.
 */
@Composable
private fun ChatEmptyState(onPick: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        BrandMark(Modifier.size(48.dp))
        Spacer(Modifier.height(12.dp))
        Text(
            text = "첫 메시지를 보내보세요",
            color = TextSecondary,
            fontSize = 15.sp,
            lineHeight = 22.sp,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "예: 야 오늘 뭐해? ㅋㅋ",
            color = FadedSecondary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            listOf("안녕! 뭐해?", "오늘 뭐해?", "ㅋㅋㅋ 놀자").forEach { s ->
                SuggestionChip(
                    onClick = { onPick(s) },
                    label = { Text(s, fontSize = 13.sp) },
                )
            }
        }
    }
}

/**
 * Holds no state of its own. It derives send eligibility and the length check from input and
 * isTyping, and passes edits and sends back through the callbacks.
 */
@Composable
private fun ChatInputBar(
    input: String,
    isTyping: Boolean,
    onInputChange: (String) -> Unit,
    onSend: () -> Unit,
) {
    // The limit counts trimmed characters, but the untrimmed input is what stays in state. For
    // example, 3990 characters plus 20 trailing spaces passes, while 4001 non-space characters
    // fails.
    val trimmed = input.trim()
    val overLimit = trimmed.length > 4000
    // Sending is blocked for blank input, while the bot is typing, or over the limit. The same
    // flag gates both the IME action and the button.
    val canSend = input.isNotBlank() && !isTyping && !overLimit
    // union takes the larger inset on each side, so the bar sits above the keyboard when it is
    // open and above the navigation bar otherwise.
    Surface(
        modifier = Modifier
            .windowInsetsPadding(
                WindowInsets.ime.union(WindowInsets.navigationBars),
            ),
        color = MakemeWhite,
        shadowElevation = 4.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // maxLines = 4 and the 120 dp height cap bound the field's growth. Longer text scrolls
            // inside the field instead of pushing the list up.
            OutlinedTextField(
                value = input,
                onValueChange = onInputChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp, max = 120.dp)
                    .clip(InputShape),
                enabled = true,
                readOnly = false,
                placeholder = { Text("메시지를 입력하세요") },
                supportingText = {
                    ChatInputSupportingText(
                        overLimit = overLimit,
                        trimmedLen = trimmed.length,
                    )
                },
                isError = overLimit,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(
                    onSend = {
                        if (canSend) onSend()
                    },
                ),
                singleLine = false,
                maxLines = 4,
                shape = InputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = BgChat,
                    unfocusedContainerColor = BgChat,
                    focusedBorderColor = Brand,
                    unfocusedBorderColor = BorderSubtle,
                ),
            )
            // enabled blocks clicks while canSend is false. The circle's background color is
            // switched by the same flag, so its look matches.
            IconButton(
                onClick = onSend,
                enabled = canSend,
                modifier = Modifier
                    .size(44.dp)
                    .background(
                        color = if (canSend) Brand else DisabledBg,
                        shape = CircleShape,
                    )
                    .semantics {
                        contentDescription = "전송"
                    },
            ) {
                SendIcon(canSend)
            }
        }
    }
}
