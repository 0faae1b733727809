/*
 * Draws a one-row header bar below the status bar, at least 56dp tall, with an optional back
 * button on the left, a middle slot, and caller-supplied actions on the right. The middle slot
 * takes all leftover width through weight, so the back button and actions keep their natural size
 * and a long title is cut with an ellipsis.
 */
package com.ixvotix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvotix.app.ui.theme.HeaderBg
import com.ixvotix.app.ui.theme.HeaderText

@Composable
fun MakemeTopBar(
  title: String,
  onBackClick: (() -> Unit)?,
  modifier: Modifier = Modifier,
  content: (@Composable () -> Unit)? = null,
  actions: @Composable RowScope.() -> Unit = {},
) {
  Row(
    modifier = modifier
      .fillMaxWidth()
      .background(HeaderBg)
      .statusBarsPadding()
      .heightIn(min = 56.dp)
      .padding(horizontal = 4.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (onBackClick != null) {
      IconButton(
        onClick = onBackClick,
        modifier = Modifier.semantics { contentDescription = "뒤로가기" },
        content = MakemeTopBarSlots.backIcon,
      )
    } else {
      // With no back handler, this empty Box has no width, so the title starts right after the
      // row's 4dp side padding.
      Box(modifier = Modifier.heightIn(min = 48.dp))
    }
    if (content != null) {
      // When custom content is given, title is not shown, and the content is pinned to the
      // top-start of the weighted slot.
      Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
        content()
      }
    } else {
      Text(
        text = title,
        modifier = Modifier.weight(1f),
        color = HeaderText,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.3).sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
    }
    // The actions lambda runs with this inner Row as its RowScope, so the actions stay grouped
    // together at the end of the bar.
    Row(
      horizontalArrangement = Arrangement.End,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      actions()
    }
  }
}
