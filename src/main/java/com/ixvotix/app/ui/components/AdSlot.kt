/*
 * Draws a fixed placeholder card for an ad position: a tag row, a heading and a short note. All
 * text is hard-coded, and the card has no click handling or content loading. The caller's modifier
 * is extended, not replaced, so outer placement stays with the caller while width and minimum
 * height are set here.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvotix.app.ui.theme.BorderSubtle
import com.ixvotix.app.ui.theme.CardShape
import com.ixvotix.app.ui.theme.DatePillBg
import com.ixvotix.app.ui.theme.DatePillText
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.TextPrimary
import com.ixvotix.app.ui.theme.TextSecondary

/** 광고 자리. 지금은 비어 있는 안내 카드만 보여 준다. */
@Composable
fun AdSlot(modifier: Modifier = Modifier) {
    // Modifier order matters: clip comes before background so the white fill gets the rounded
    // corners, and the border reuses CardShape to follow the same outline. Padding is applied last
    // so it sits inside the border and background. The card stays at least 88dp tall even when its
    // text is shorter.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 88.dp)
            .clip(CardShape)
            .background(MakemeWhite)
            .border(1.dp, BorderSubtle, CardShape)
            .semantics {
                // Gives accessibility services one description on the card node, stating that this
                // is an ad unrelated to the conversation.
                contentDescription = "광고. 대화 내용과 무관합니다"
            }
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The badge and note have different padding, so vertical centering keeps them on one
        // visual line.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Pill badge: clip comes before background so the fill is rounded, and the 8dp by 3dp
            // padding comes after so it lies inside the pill.
            Text(
                text = "광고",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(DatePillBg)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = DatePillText,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
            )
            // A fixed 8dp gap between the badge and the note.
            Spacer(Modifier.width(8.dp))
            // This uses the same 11sp size and 14sp line height as the badge, so both texts match
            // in the row.
            Text(
                text = "대화·프로필과 무관",
                color = TextSecondary,
                fontSize = 11.sp,
                lineHeight = 14.sp,
            )
        }
        // The Column adds no spacing of its own, so this top padding alone separates the heading
        // from the tag row.
        Text(
            text = "광고 준비 중",
            modifier = Modifier.padding(top = 8.dp),
            color = TextPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
        )
        // The 2dp gap keeps the body text close under the heading.
        Text(
            text = "이 자리는 광고 지면입니다. 지금은 비어 있어요.",
            modifier = Modifier.padding(top = 2.dp),
            color = TextSecondary,
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
    }
}
