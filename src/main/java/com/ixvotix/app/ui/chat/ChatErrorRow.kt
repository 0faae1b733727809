/*
 * Shows the chat error from ChatUiState in a padded row with a dismiss button at the end, for use
 * inside a Column. It reads state.value directly, so it recomposes whenever the error changes.
 */
package com.ixvotix.app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvotix.app.ui.theme.BrandMint
import com.ixvotix.app.ui.theme.MakemeWhite

@Composable
private fun ColumnScope.ChatErrorRow(vm: ChatViewModel, state: State<ChatUiState>) {
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives the message only the width left over, so long text wraps instead of
        // pushing the button off the row. A null error shows as empty text, but the row still
        // renders.
        Text(
            text = state.value.error ?: "",
            modifier = Modifier.weight(1f),
            color = MakemeWhite,
            fontSize = 14.sp,
            lineHeight = 19.sp,
        )
        TextButton(onClick = { vm.dismissError() }) {
            Text("닫기", color = BrandMint, fontWeight = FontWeight.Bold)
        }
    }
}
