/*
 * Checks the Home form through the UI. field picks a text input by position, hint asserts that a
 * message is present, and button scrolls to the create button before any assertion on it. The
 * tests cover the validation hints and when the button is enabled, the sample and example dialog,
 * and the terms and privacy links.
 */
package com.ixvotix.app

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.ixvotix.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    /**
     * Going by what the tests type, index 0 is the name and 1 is the conversation. A text field
     * added above them would shift these indexes.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]
    private fun button() = rule.onNodeWithText("봇 만들기", substring = true).performScrollTo()
    /**
     * Takes the first match, since the same text may appear in more than one node; assertExists
     * fails the test when there is none.
     */
    private fun hint(text: String) = rule.onAllNodesWithText(text)[0].assertExists()

    /** Job 2: the counter, the hints in their order, and the button only enabled when all pass. */
    @Test
    fun formValidation() {
        field(1).performTextReplacement("짧은 대화")
        // "짧은 대화" is 5 characters, the space included, and the counter shows that length over the
        // 30000 limit.
        rule.onNodeWithText("5 / 30000").assertExists()
        hint("대화가 짧아요. 300자 이상 붙여넣어 주세요 (지금 5자)")
        hint("300자 이상 입력하면 시작할 수 있어요")
        button().assertIsNotEnabled()

        // 30001 is one over the limit.
        field(1).performTextReplacement("가".repeat(30001))
        hint("30,000자 이하로 줄이면 시작할 수 있어요")

        // Exactly 300 is accepted. The hints then name each missing consent in turn as the one
        // before it is ticked.
        field(1).performTextReplacement("가".repeat(300))
        hint("개인정보 처리 동의가 필요해요")
        tap("이용약관에 동의합니다")
        hint("대화 상대의 동의를 확인해야 해요")
        tap("대화 상대방에게 동의를")
        // With everything valid, the button is enabled and its label carries the length, here 300.
        button().assertIsEnabled().assertTextContains("봇 만들기 (300자)")

        // The "!" is outside the allowed name characters, so the button turns off again even with
        // a valid conversation and both consents.
        field(0).performTextReplacement("지우!")
        hint("이름은 한글·영문·숫자·공백만 50자까지예요")
        button().assertIsNotEnabled()
    }

    /** Job 3: the sample fills the form and the default name; the example opens and closes. */
    @Test
    fun sampleAndExample() {
        tap("샘플 대화 채워넣기")
        field(0).assertTextContains("준호")
        // Builds the expected counter from the sample's own length, so the check does not depend
        // on the sample text.
        rule.onNodeWithText("${HomeViewModel.SAMPLE_CONVERSATION.length} / 30000").assertExists()
        tap("예시 보기")
        rule.onNodeWithText("예시 대화").assertExists()
        click("확인")
        rule.onNodeWithText("예시 대화").assertDoesNotExist()
    }

    /** Job 4: the terms and privacy links open their pages. */
    @Test
    fun linksOpenPages() {
        listOf("이용약관" to "https://app.example/terms", "개인정보처리방침" to "https://app.example/privacy")
            .forEach { (link, url) ->
                tap(link, substring = false)
                // Robolectric records activities started from the test activity. The link must
                // start an ACTION_VIEW intent for its URL.
                val intent = shadowOf(rule.activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals(url, intent.dataString)
            }
    }
}
