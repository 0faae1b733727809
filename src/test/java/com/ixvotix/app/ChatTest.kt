package com.ixvotix.app

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.ui.chat.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so that every bubble of a short chat is composed. */
@Config(qualifiers = "h1600dp")
class ChatTest : AppTest() {
    private val conversation = "나: 오늘 뭐해\n지우: 영화 보러 갈래\n지우: 같이 갈 사람 구함\n나: 무슨 영화\n지우: 아무거나 ㅋㅋ\n".repeat(6)

    private fun openChat(): String {
        val id = makeBot("지우", conversation)
        click("내 봇")
        waitFor("지우")
        click("지우")
        waitFor("첫 메시지를 보내보세요")
        return id
    }

    private fun input() = rule.onNode(hasSetTextAction())
    private fun send() = rule.onNodeWithContentDescription("전송").performClick()
    private fun replies() = rule.onAllNodesWithText("영화 보러 갈래").fetchSemanticsNodes().size
    private fun menu(item: String) {
        rule.onNodeWithContentDescription("더보기").performClick()
        click(item)
    }

    /** Job 8: a chip fills the input; the reply comes in bubbles under a date; an ad after the third. */
    @Test
    fun sendAndReply() {
        openChat()
        click("오늘 뭐해?")
        input().assertTextContains("오늘 뭐해?")
        for (turn in 1..3) {
            if (turn > 1) input().performTextReplacement("오늘 뭐해?")
            send()
            rule.waitUntil(10_000) { replies() == turn }
            rule.onAllNodesWithText("같이 갈 사람 구함")[turn - 1].assertExists()
            assertEquals(turn == 3, rule.onAllNodesWithText("광고 준비 중").fetchSemanticsNodes().isNotEmpty())
        }
        rule.onNodeWithText(SimpleDateFormat("M월 d일", Locale.KOREAN).format(Date())).assertExists()
    }

    /** A refused send puts the text back with the wait; over 4000 characters nothing is sent. */
    @Test
    fun failedSendAndLimit() {
        openChat()
        useUpRequests()
        click("ㅋㅋㅋ 놀자")
        send()
        waitFor("요청이 너무 많아요. 잠시 후 다시 시도해주세요. (약 1분 후)")
        input().assertTextContains("ㅋㅋㅋ 놀자")

        input().performTextReplacement("가".repeat(4001))
        rule.onNodeWithText("4,000자까지 보낼 수 있어요 (4001 / 4000)").assertExists()
        rule.onNodeWithContentDescription("전송").assertIsNotEnabled()
    }

    /** A bot opened with a blank name gets it from the server. */
    @Test
    fun blankNameFromServer() {
        val id = makeBot("지우", conversation)
        val vm = ChatViewModel()
        vm.init(id, "", deviceId)
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            vm.state.value.botName == "지우"
        }
    }

    /** Job 9: share asks first, then opens the chooser with the bot's link. */
    @Test
    fun share() {
        val id = openChat()
        rule.onNodeWithContentDescription("공유").performClick()
        rule.onNodeWithText("이 봇의 링크를 공유할까요?").assertExists()
        rule.onNode(hasText("공유") and hasClickAction()).performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://chat.example/bots/$id", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Job 10: a report is taken; the one that hides the bot says so. */
    @Test
    fun report() {
        val id = openChat()
        menu("신고하기")
        rule.onNode(hasText("신고하기") and hasClickAction()).performClick()
        waitFor("신고가 접수됐어요. 검토 후 조치합니다.")
        ApiClient().reportBot(id, "spam", deviceId)
        menu("신고하기")
        rule.onNode(hasText("신고하기") and hasClickAction()).performClick()
        waitFor("신고가 접수됐고, 이 봇 공개가 중단됐어요.")
    }

    /** Job 11: a blocked bot is stored, its chat closes, and opening it again leaves at once. */
    @Test
    fun block() {
        val id = openChat()
        menu("이 대화에서 차단")
        click("차단")
        waitFor("내가 만든 봇")
        assertTrue(DeviceIdStore(rule.activity).isBotBlocked(id))
        click("지우")
        waitFor("내가 만든 봇")
        rule.onNodeWithText("첫 메시지를 보내보세요").assertDoesNotExist()
    }
}
