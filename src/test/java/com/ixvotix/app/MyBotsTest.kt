package com.ixvotix.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class MyBotsTest : AppTest() {
    /** Jobs 6 and 7: this device's bots listed; a delete; a failed delete shown and dismissed. */
    @Test
    fun listAndDelete() {
        val junho = makeBot("준호")
        makeBot("민수")
        click("내 봇")
        waitFor("준호")
        rule.onNodeWithText("민수").assertExists()
        assertEquals(2, rule.onAllNodesWithText("오늘 · 대화 0회").fetchSemanticsNodes().size)

        rule.onNodeWithContentDescription("민수 삭제").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("민수").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("준호").assertExists()

        ApiClient().deleteBot(junho, deviceId)
        rule.onNodeWithContentDescription("준호 삭제").performClick()
        waitFor("봇을 찾을 수 없어요.")
        click("닫기")
        rule.onNodeWithText("봇을 찾을 수 없어요.").assertDoesNotExist()
    }

    /** Without the server the list shows the error and a way to try again. */
    @Test
    fun errorState() {
        withApiBase("http://127.0.0.1:1") {
            click("내 봇")
            waitFor("네트워크를 확인해주세요.")
            rule.onNodeWithText("다시 시도").assertExists()
        }
    }

    /** The empty state's actions lead Home, the sample one with the sample filled in. */
    @Test
    fun emptyStateLeadsHome() {
        click("내 봇")
        waitFor("아직 만든 봇이 없어요")
        click("내 대화로 만들기")
        waitFor("0 / 30000")
        click("내 봇")
        waitFor("샘플 대화로 만들어 보기")
        click("샘플 대화로 만들어 보기")
        waitFor("${HomeViewModel.SAMPLE_CONVERSATION.length} / 30000")
    }
}
