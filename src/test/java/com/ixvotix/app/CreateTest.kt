/*
 * Drives the create flow through the UI. fillAndCreate fills in the sample, ticks both consents
 * and presses the create button. Each test then follows one outcome: success, a server that never
 * answers, or a refused request. The tests check both the screen and the stored create draft,
 * which is saved while a create is waiting and gone after success or cancel.
 */
package com.ixvotix.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.ui.create.CreateWorkLog
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class CreateTest : AppTest() {
    /**
     * A getter, so each read builds a new DeviceIdStore over the current activity.
     */
    private val store get() = DeviceIdStore(rule.activity)

    private fun fillAndCreate() {
        tap("샘플 대화 채워넣기")
        tap("이용약관에 동의합니다")
        tap("대화 상대방에게 동의를")
        // The button label ends with the conversation length in parentheses, as HomeTest shows
        // with "봇 만들기 (300자)", so only the fixed start is given.
        tap("봇 만들기 (")
    }

    /** Job 5: a created bot clears the draft and stands in My bots. */
    @Test
    fun createdBotIsListed() {
        fillAndCreate()
        waitFor("내가 만든 봇")
        waitFor("준호")
        rule.onNodeWithText("오늘 · 대화 0회").assertExists()
        // Success must clear both the stored draft and the CreateTransfer conversation.
        assertNull(store.loadCreateDraft())
        assertEquals("", CreateTransfer.conversation)
    }

    /** While the server works: the phase, the disclaimer, the steps and the back arrow; cancel drops the draft. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun waitingAndCancel() {
        // A socket that is bound but never accepted from in this code. The app's request connects
        // but gets no reply, which keeps the screen in its waiting state. use closes the socket
        // after the block.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            withApiBase("http://127.0.0.1:${silent.localPort}") {
                fillAndCreate()
                waitFor("대화 읽는 중…")
                rule.onNodeWithText(CreateWorkLog.DISCLAIMER).assertExists()
                rule.onNodeWithText("발화 분리").assertExists()
                // The pixels inside the back arrow's bounds are read from a screenshot. More than
                // one distinct colour means something is drawn there, not a flat background.
                val back = rule.onNodeWithContentDescription("뒤로가기").fetchSemanticsNode().boundsInWindow
                val shot = picture()
                val colours = (back.left.toInt() until back.right.toInt()).flatMap { x ->
                    (back.top.toInt() until back.bottom.toInt()).map { y -> shot.getPixel(x, y) }
                }
                assertTrue("the back arrow is drawn", colours.toSet().size > 1)
                // While the request hangs, the draft is already stored with the sample's speaker.
                assertEquals("준호", store.loadCreateDraft()?.speaker)
                tap("취소")
                waitFor("샘플 대화 채워넣기", substring = true)
                assertNull(store.loadCreateDraft())
            }
        }
    }

    /** A refused create shows the message and the wait, and retry asks the server again. */
    @Test
    fun failureShowsWaitAndRetries() {
        useUpRequests()
        fillAndCreate()
        waitFor("요청이 너무 많아요. 잠시 후 다시 시도해주세요.")
        // Only the fixed end of the countdown text is matched, since the number of seconds varies.
        waitFor("초 후에 다시 시도할 수 있어요", substring = true)
        click("다시 시도")
        // Retry asks again and is refused with the same message.
        waitFor("요청이 너무 많아요. 잠시 후 다시 시도해주세요.")
        click("취소")
        waitFor("샘플 대화 채워넣기", substring = true)
    }
}
