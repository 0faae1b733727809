/*
 * Draws the pieces of a chat list: a date pill, the right-aligned user bubble and the left-aligned
 * bot bubble, plus the counter and send icon used by the input. The bubble composables take the
 * message's position in state.messages and compare isUser with the neighbouring entries. This
 * groups consecutive messages from one side, so only the first bot bubble gets an avatar and only
 * the last bubble of a run gets a time. index must point at msg inside state.messages, because
 * isLastOfRun reads state.messages[index] directly.
 */
package com.ixvotix.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvotix.app.ui.components.BotAvatar
import com.ixvotix.app.ui.theme.BorderSubtle
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.BubbleShapeReceived
import com.ixvotix.app.ui.theme.BubbleShapeSent
import com.ixvotix.app.ui.theme.DatePillBg
import com.ixvotix.app.ui.theme.DatePillText
import com.ixvotix.app.ui.theme.DisabledText
import com.ixvotix.app.ui.theme.ErrorRed
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.OnBrand
import com.ixvotix.app.ui.theme.PillShape
import com.ixvotix.app.ui.theme.TextPrimary
import com.ixvotix.app.ui.theme.TextSecondary
import com.ixvotix.app.ui.theme.TimestampColor

/** 날짜가 바뀌는 자리의 날짜 알약. */
@Composable
fun DateHeader(msg: Msg) {
    // The Box fills the width so the pill is centred whatever the length of the date text.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            msg.date,
            modifier = Modifier.clip(PillShape).background(DatePillBg).padding(horizontal = 12.dp, vertical = 4.dp),
            color = DatePillText,
            fontSize = 12.sp,
        )
    }
}

/** 내 말풍선 (오른쪽). 같은 쪽 말이 이어지면 마지막 풍선에만 시각을 단다. */
@Composable
fun UserMessage(msg: Msg, index: Int, state: ChatUiState) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Bottom) {
        // The time is composed before the bubble, so in this End-arranged row it sits to the
        // bubble's left.
        if (isLastOfRun(index, state)) TimeLabel(msg)
        Text(
            msg.text,
            modifier = Modifier.widthIn(max = 280.dp).clip(BubbleShapeSent).background(Brand)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            color = OnBrand,
            fontSize = 15.sp,
            lineHeight = 22.sp,
        )
    }
}

/** 봇 말풍선 (왼쪽). 봇 말이 시작되는 풍선에만 아바타를, 끝나는 풍선에만 시각을 단다. */
@Composable
fun BotMessage(msg: Msg, index: Int, state: ChatUiState) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
        // For index 0 the previous message is null, and null != false is true, so the first
        // message gets an avatar. A message after a user message gets one too. Otherwise a 36.dp
        // spacer stands in for the avatar.
        if (state.messages.getOrNull(index - 1)?.isUser != false) BotAvatar() else Spacer(Modifier.width(36.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            msg.text,
            modifier = Modifier.widthIn(max = 260.dp).clip(BubbleShapeReceived).background(MakemeWhite)
                .border(1.dp, BorderSubtle, BubbleShapeReceived).padding(horizontal = 14.dp, vertical = 10.dp),
            color = TextPrimary,
            fontSize = 15.sp,
            lineHeight = 22.sp,
        )
        // Here the time follows the bubble, so it sits on the bubble's right.
        if (isLastOfRun(index, state)) TimeLabel(msg)
    }
}

/**
 * Compares the next message's side with this one's. The last message has no next, and null differs
 * from either Boolean, so it always ends a run. For user, user, bot, index 0 gives false and
 * indexes 1 and 2 give true.
 */
private fun isLastOfRun(index: Int, state: ChatUiState): Boolean =
    state.messages.getOrNull(index + 1)?.isUser != state.messages[index].isUser

@Composable
private fun TimeLabel(msg: Msg) {
    Text(msg.time, modifier = Modifier.padding(horizontal = 6.dp), color = TimestampColor, fontSize = 11.sp)
}

/** 입력창 아래 글자 수. 4,000자를 넘으면 빨간 글씨로 알린다. */
@Composable
fun ChatInputSupportingText(overLimit: Boolean, trimmedLen: Int) {
    // The limit check is made by the caller; this only shows it. For example, overLimit with 4001
    // reads "4,000자까지 보낼 수 있어요 (4001 / 4000)".
    Text(
        if (overLimit) "4,000자까지 보낼 수 있어요 ($trimmedLen / 4000)" else "$trimmedLen / 4000",
        color = if (overLimit) ErrorRed else TextSecondary,
        fontSize = 11.sp,
    )
}

/** 보내기 아이콘. 보낼 수 있을 때만 밝은 색. */
@Composable
fun SendIcon(canSend: Boolean) {
    // The icon itself carries no accessibility label.
    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = if (canSend) OnBrand else DisabledText)
}
