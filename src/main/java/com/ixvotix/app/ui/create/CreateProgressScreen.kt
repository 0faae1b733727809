/*
 * Runs one bot-creation attempt on CreateViewModel and renders its state. On entry it calls create
 * with the screen's inputs. Each state change is checked for Success, which hands the new id to
 * onDone, while elapsedMs drives the timer text and the CreateWorkLog checklist. Error shows the
 * message, an optional wait and a retry that resets the view model before creating again. The
 * cancel buttons, the top bar arrow and system back all share one lambda, which cancels in the
 * view model before calling onCancel.
 */
package com.ixvotix.app.ui.create

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import com.ixvotix.app.ui.components.MakemeTopBar
import com.ixvotix.app.ui.components.PrimaryButton
import com.ixvotix.app.ui.theme.BgChat
import com.ixvotix.app.ui.theme.Brand
import com.ixvotix.app.ui.theme.ErrorRed
import com.ixvotix.app.ui.theme.FadedSecondary
import com.ixvotix.app.ui.theme.TextPrimary
import com.ixvotix.app.ui.theme.TextSecondary
import com.ixvotix.app.ui.theme.TimestampColor

/**
 * 봇 만들기 진행 화면. 들어오면 한 번 만들기를 시작하고, 기다리는 동안 단계 문구와 예상 작업 목록을,
 * 실패하면 메시지와 다시 시도·취소를 보여 준다. 성공하면 onDone(botId), 취소·뒤로는 onCancel.
 */
@Composable
fun CreateProgressScreen(
    viewModel: CreateViewModel,
    conversation: String,
    speaker: String,
    consent: Boolean,
    thirdPartyConsent: Boolean,
    onDone: (botId: String) -> Unit,
    onCancel: () -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val elapsedMs by viewModel.elapsedMs.collectAsStateWithLifecycle()
    // start captures this screen's parameters, so a retry resends exactly the same conversation,
    // speaker and consent flags.
    val start = { viewModel.create(conversation, speaker, consent, thirdPartyConsent) }
    val cancel = { viewModel.cancel(); onCancel() }

    // The Unit key starts creation once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { start() }
    // This re-runs on every state change, but only a Success value calls onDone.
    LaunchedEffect(state) { (state as? CreateState.Success)?.let { onDone(it.botId) } }
    // System back goes through the same cancel as the buttons, so the view model is told before
    // the screen leaves.
    BackHandler(onBack = cancel)

    Column(Modifier.fillMaxSize().background(BgChat)) {
        MakemeTopBar("봇 만드는 중", onBackClick = cancel)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (val s = state) {
                is CreateState.Error -> {
                    Text(s.message, color = ErrorRed, fontSize = 16.sp, lineHeight = 22.sp)
                    s.retryAfter?.let { Text("${it}초 후에 다시 시도할 수 있어요", color = TextSecondary, fontSize = 13.sp) }
                    // reset is called before start, in that order, each time retry is pressed.
                    PrimaryButton("다시 시도", onClick = { viewModel.reset(); start() })
                    TextButton(onClick = cancel) { Text("취소", color = Brand) }
                }
                else -> {
                    CircularProgressIndicator(color = Brand)
                    Text(
                        viewModel.phaseText((s as? CreateState.Loading)?.phase ?: 0),
                        color = TextPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Integer division drops the remainder, so 12,999 ms shows as 12초.
                    Text("${elapsedMs / 1000}초 경과", color = TimestampColor, fontSize = 13.sp)
                    Text(CreateWorkLog.DISCLAIMER, color = TextSecondary, fontSize = 12.sp)
                    // The checklist is derived only from elapsed time, so it advances with the
                    // clock rather than with reports from the server.
                    CreateWorkLog.snapshot(elapsedMs).forEach { step ->
                        Row(Modifier.fillMaxWidth()) {
                            Text(
                                when {
                                    // done is checked first, so a step flagged both done and
                                    // running shows ✓.
                                    step.done -> "✓"
                                    step.running -> "●"
                                    else -> "○"
                                },
                                modifier = Modifier.width(24.dp),
                                color = Brand,
                            )
                            Text(
                                step.text,
                                color = if (step.done || step.running) TextPrimary else FadedSecondary,
                                fontWeight = if (step.running) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                    TextButton(onClick = cancel) { Text("취소", color = Brand) }
                }
            }
        }
    }
}
