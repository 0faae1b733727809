/*
 * Renders the form where a user enters a name, pastes a conversation transcript and ticks two
 * consent boxes before asking to create a bot. The four inputs are collected from HomeViewModel
 * flows, and every edit goes back through the view model's setters, so the view model owns the
 * form state and this screen only reflects it. Validity comes from vm.isValid(), which enables the
 * create button and selects a hint, while the transcript length drives the counter color. Pressing
 * the button clears focus and hands the four current values to onCreateClick. The only local state
 * is whether the example dialog is open.
 */
package com.ixvotix.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixvotix.app.ui.components.MakemeTopBar
import com.ixvotix.app.ui.components.PrimaryButton
import com.ixvotix.app.ui.components.PrivacyPolicyLink
import com.ixvotix.app.ui.theme.BgChat
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.BorderSubtle
import com.ixvotix.app.ui.theme.CardShape
import com.ixvotix.app.ui.theme.ErrorContainerBg
import com.ixvotix.app.ui.theme.ErrorContainerBorder
import com.ixvotix.app.ui.theme.ErrorRed
import com.ixvotix.app.ui.theme.InputShape
import com.ixvotix.app.ui.theme.MakemeWhite
import com.ixvotix.app.ui.theme.OnBrand
import com.ixvotix.app.ui.theme.HeadlineHero
import com.ixvotix.app.ui.theme.TextSecondary

/**
 * onCreateClick receives the values from the latest composition, so the caller decides what
 * creating a bot means, and the view model is not told about the click here.
 */
@Composable
fun HomeScreen(
    vm: HomeViewModel,
    onCreateClick: (conversation: String, speaker: String, consent: Boolean, thirdPartyConsent: Boolean) -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values refresh while the screen is visible and recompose it on every emission.
    val conversation by vm.conversation.collectAsStateWithLifecycle()
    val speaker by vm.speaker.collectAsStateWithLifecycle()
    val consent by vm.consent.collectAsStateWithLifecycle()
    val thirdPartyConsent by vm.thirdPartyConsent.collectAsStateWithLifecycle()
    // The length is counted in UTF-16 code units, so an emoji or other surrogate pair counts as 2.
    // Pasting 300 Hangul syllables gives 300.
    val len = conversation.length
    // This is a plain call, not observed state, so it is re-evaluated only when something else,
    // such as one of the collected flows, triggers recomposition.
    val valid = vm.isValid()
    // It is read once per composition and shown below only when the transcript is non-empty.
    val validationMessage = vm.validationMessage
    val focusManager = LocalFocusManager.current
    // remember keeps the flag across recompositions but, unlike rememberSaveable, does not restore
    // it after the activity is recreated.
    var showSampleDialog by remember { mutableStateOf(false) }

    // The top bar sits outside the scrolling column, so it stays fixed while the form scrolls
    // under it.
    Column(modifier = Modifier.fillMaxSize().background(BgChat)) {
        MakemeTopBar("말투봇", null)

        // imePadding shrinks the scrollable area above the soft keyboard, so the lower fields and
        // the button can still be scrolled into view while typing.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Headline
            Column {
                Text(
                    "대화 기록 붙여넣으면\n그 말투 챗봇이 생겨요",
                    style = HeadlineHero,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "카카오·카카오톡과 제휴되어 있지 않아요",
                    fontSize = 14.sp,
                    color = TextSecondary,
                    lineHeight = 20.sp,
                )
            }

            // Name input
            OutlinedTextField(
                value = speaker,
                onValueChange = vm::setSpeaker,
                singleLine = true,
                label = { Text("이름") },
                placeholder = { Text("예: 지우") },
                supportingText = { Text("한글·영문·숫자 50자") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp),
                shape = InputShape,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MakemeWhite,
                    unfocusedContainerColor = MakemeWhite,
                    focusedBorderColor = Brand,
                    unfocusedBorderColor = BorderSubtle,
                ),
            )

            // Conversation card
            Card(
                shape = CardShape,
                colors = CardDefaults.cardColors(containerColor = MakemeWhite),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The header row, text field and sample buttons stack vertically inside the card's
                // 16dp padding.
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "대화 기록",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.2.sp,
                            color = TextSecondary,
                        )
                        // The counter turns red outside the usable range but stays neutral while
                        // empty. For example, 0 is neutral, 150 is red (below 300), 5,000 is
                        // neutral, and 28,500 is red as it nears the 30,000 limit.
                        Text(
                            "$len / 30000",
                            fontSize = 12.sp,
                            color = when {
                                len == 0 -> TextSecondary
                                len < 300 -> ErrorRed
                                len > 28000 -> ErrorRed   // warning threshold
                                else -> TextSecondary
                            },
                            lineHeight = 16.sp,
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    // With maxLines 12 and a height between 180dp and 420dp, longer pastes scroll
                    // inside the field instead of growing the page.
                    OutlinedTextField(
                        value = conversation,
                        onValueChange = vm::setConversation,
                        placeholder = {
                            Text(
                                "예:\n[오전 10:32] 지우: 오늘 뭐해\n[오전 10:33] 나: 그냥ㅋㅋ\n[오전 10:35] 지우: 밥 먹었어?",
                                fontFamily = FontFamily.Monospace,
                                fontSize = 12.sp,
                            )
                        },
                        singleLine = false,
                        maxLines = 12,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MakemeWhite,
                            unfocusedContainerColor = MakemeWhite,
                            focusedBorderColor = Brand,
                            unfocusedBorderColor = BorderSubtle,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp, max = 420.dp),
                    )
                    // A small gap separates the text field from the row of sample buttons.
                    Spacer(Modifier.height(4.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Filling the sample goes through the view model, so it replaces the
                        // transcript like any user edit and updates the count and validity.
                        TextButton(
                            onClick = vm::fillSample,
                            modifier = Modifier.heightIn(min = 48.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        ) {
                            Text("📄 샘플 대화 채워넣기")
                        }
                        // Unlike the fill button, this only opens a read-only dialog and leaves
                        // the input unchanged.
                        TextButton(
                            onClick = { showSampleDialog = true },
                            modifier = Modifier.heightIn(min = 48.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        ) {
                            Text("📖 예시 보기")
                        }
                    }
                }
            }

            // Validation error
            if (validationMessage != null && len > 0) {
                // Because of the len > 0 guard, an empty transcript never shows this error card,
                // even if the view model reports a message.
                Card(
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = ErrorContainerBg),
                    border = BorderStroke(1.dp, ErrorContainerBorder),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // contentDescription is null because the adjacent text already carries the
                        // message, so the icon is decorative for accessibility.
                        Icon(
                            Icons.Filled.Error,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = ErrorRed,
                        )
                        Text(
                            validationMessage,
                            fontSize = 13.sp,
                            color = ErrorRed,
                            lineHeight = 18.sp,
                        )
                    }
                }
            }

            // Hint when invalid
            if (!valid) {
                // Only the first failing check is shown, in this order. A 100-character transcript
                // with an empty name shows the length hint. A 500-character transcript with a
                // valid name but no consent shows the consent hint.
                val hint = when {
                    len < 300 -> "300자 이상 입력하면 시작할 수 있어요"
                    len > 30000 -> "30,000자 이하로 줄이면 시작할 수 있어요"
                    // This reuses the view model's companion check, so the hint follows the same
                    // name rule that isValid() is expected to apply.
                    !HomeViewModel.isValidSpeaker(speaker) -> "이름은 한글·영문·숫자·공백만 50자까지예요"
                    !consent -> "개인정보 처리 동의가 필요해요"
                    !thirdPartyConsent -> "대화 상대의 동의를 확인해야 해요"
                    else -> ""
                }
                // The empty string from the else branch covers an invalid state that none of the
                // checks above explains, and in that case no hint is shown.
                if (hint.isNotEmpty()) {
                    Text(
                        hint,
                        fontSize = 12.sp,
                        color = TextSecondary,
                        lineHeight = 16.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }

            // Consent checkbox — AI 전송 동의의 명시적 경로
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = { vm.setConsent(!consent) })
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The whole row is clickable and calls setConsent(!consent), so tapping the text
                // toggles it too. The checkbox passes its new value to the same setter.
                Checkbox(
                    checked = consent,
                    onCheckedChange = vm::setConsent,
                    colors = CheckboxDefaults.colors(
                        checkedColor = Brand,
                        uncheckedColor = TextSecondary,
                        checkmarkColor = OnBrand,
                    ),
                )
                // weight(1f) gives the text the width left after the checkbox, so the long notice
                // wraps instead of pushing the box off screen.
                Text(
                    text = "이용약관에 동의합니다. 대화 원문은 외부 AI(CPEN)로 전송되며, " +
                        "원문·프로필·채팅 기억은 90일 보관됩니다.\n" +
                        "공유 링크로도 대화할 수 있습니다.",
                    fontSize = 12.sp,
                    color = TextSecondary,
                    lineHeight = 16.sp,
                    modifier = Modifier.weight(1f),
                )
            }

            // 제3자 동의 체크박스 — 타인 카톡을 붙여넣는 사용자의 명시적 확인 경로
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = { vm.setThirdPartyConsent(!thirdPartyConsent) })
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This mirrors the first consent row: tapping the row or the box both go through
                // setThirdPartyConsent.
                Checkbox(
                    checked = thirdPartyConsent,
                    onCheckedChange = vm::setThirdPartyConsent,
                    colors = CheckboxDefaults.colors(
                        checkedColor = Brand,
                        uncheckedColor = TextSecondary,
                        checkmarkColor = OnBrand,
                    ),
                )
                // weight(1f) lets this statement wrap beside the checkbox.
                Text(
                    text = "대화 상대방에게 동의를 받았거나, 내 발화만 붙여넣었습니다.",
                    fontSize = 12.sp,
                    color = TextSecondary,
                    lineHeight = 16.sp,
                    modifier = Modifier.weight(1f),
                )
            }

            // 개인정보처리방침 링크 — valid 상태와 무관하게 항상 노출.
            PrivacyPolicyLink()

            // Clearing focus first dismisses the keyboard before the caller acts. The button stays
            // disabled until valid is true, and the label shows the current count, such as
            // "(1234자)".
            PrimaryButton(
                label = "봇 만들기 (${len}자)",
                onClick = {
                    focusManager.clearFocus()
                    onCreateClick(conversation, speaker, consent, thirdPartyConsent)
                },
                enabled = valid,
            )

            // 데이터 보관/삭제 안내 — 앱 삭제 시 봇 목록이 안 보일 수 있음을 명시.
            Text(
                "원문·프로필·채팅 기억은 90일 후 삭제돼요.\n앱 삭제 시 봇 목록이 안 보일 수 있어요.",
                fontSize = 12.sp,
                color = TextSecondary,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
            )
        }
    }

    // Sample conversation dialog
    if (showSampleDialog) {
        // The dialog is declared outside the Column, so it overlays the whole screen. Both
        // dismissing and confirming close it by resetting the flag.
        AlertDialog(
            onDismissRequest = { showSampleDialog = false },
            confirmButton = {
                TextButton(onClick = { showSampleDialog = false }) { Text("확인") }
            },
            title = { Text("예시 대화") },
            text = {
                Text(
                    "[오전 10:32] 지우: 오늘 뭐해\n[오전 10:33] 나: 그냥ㅋㅋ\n[오전 10:35] 지우: 밥 먹었어?\n[오전 10:36] 나: 아직 ㅠ",
                    fontFamily = FontFamily.Monospace,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            },
        )
    }
}
