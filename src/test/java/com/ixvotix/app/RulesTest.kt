/*
 * Tests the rules behind the screens directly, without the UI, under Robolectric: form validation,
 * when a create draft is kept, the blocked-ID format, server and network error mapping, reply
 * splitting, ad placement, relative dates and the create work-log timeline. Each test calls the
 * rule functions with boundary values and checks the exact results.
 */
package com.ixvotix.app

import androidx.test.core.app.ApplicationProvider
import com.ixvotix.app.data.BlockedBotIds
import com.ixvotix.app.data.CreateDraftPolicy
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.data.formatRelativeTime
import com.ixvotix.app.data.mapHttpError
import com.ixvotix.app.data.mapNetworkError
import com.ixvotix.app.data.parseReplyToBubbles
import com.ixvotix.app.ui.chat.ChatAdPolicy
import com.ixvotix.app.ui.create.CreateWorkLog
import com.ixvotix.app.ui.home.HomeViewModel
import java.io.IOException
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun homeValidation() {
        val vm = HomeViewModel()
        vm.setConsent(true)
        vm.setThirdPartyConsent(true)
        assertNull(vm.validationMessage)
        // Both sides of the 300 and 30000 limits. The length is passed as the assertion message,
        // so a failure names its case.
        mapOf(299 to false, 300 to true, 30000 to true, 30001 to false).forEach { (length, valid) ->
            vm.setConversation("가".repeat(length))
            assertEquals(length.toString(), valid, vm.isValid())
        }
        vm.setConversation("가".repeat(300))
        // Spaces around the name do not make it invalid.
        vm.setSpeaker(" 지우 ")
        assertTrue(vm.isValid())
        // The "!" and a 51-character name are each rejected.
        listOf("지우!", "가".repeat(51)).forEach { assertFalse(HomeViewModel.isValidSpeaker(it)) }
        vm.setConversation("짧아")
        vm.setSpeaker("지우!")
        // With both the conversation and the name bad, the message names the conversation with its
        // length of 2, so the conversation is reported first.
        assertEquals("대화가 짧아요. 300자 이상 붙여넣어 주세요 (지금 2자)", vm.validationMessage)
        vm.fillSample()
        // fillSample keeps a name that is already typed, even an invalid one.
        assertEquals("지우!", vm.speaker.value)
    }

    @Test
    fun draftKeptOnlyWhenFreshAndLong() {
        val store = DeviceIdStore(ApplicationProvider.getApplicationContext())
        store.saveCreateDraft("가".repeat(300), "지우", true, false)
        assertEquals(DeviceIdStore.CreateDraft("가".repeat(300), "지우", true, false), store.loadCreateDraft())
        // After saving 299 characters there is nothing to load, not even the earlier 300-character
        // draft.
        store.saveCreateDraft("가".repeat(299), "지우", true, true)
        assertNull(store.loadCreateDraft())
        val day = CreateDraftPolicy.MAX_AGE_MS
        // isFresh is true when the second argument is one millisecond short of MAX_AGE_MS after
        // the first. It is false at exactly MAX_AGE_MS, when the second is earlier (999 against
        // 1000), and when the first is 0.
        assertTrue(CreateDraftPolicy.isFresh(1_000, 1_000 + day - 1))
        listOf(1_000 + day, 999L).forEach { assertFalse(CreateDraftPolicy.isFresh(1_000, it)) }
        assertFalse(CreateDraftPolicy.isFresh(0, 1))
    }

    @Test
    fun blockedIds() {
        var stored = BlockedBotIds.add(null, "ABCDEF12")
        stored = BlockedBotIds.add(stored, "not-an-id")
        stored = BlockedBotIds.add(stored, "0123456789abcdef0123456789abcdef")
        // ABCDEF12 is stored lowercased and "not-an-id" is dropped. The expected string puts the
        // later added 32-character ID first, with commas between IDs.
        assertEquals("0123456789abcdef0123456789abcdef,abcdef12", stored)
        // Lookup trims the value but needs the whole ID.
        assertTrue(BlockedBotIds.contains(stored, " abcdef12 "))
        assertFalse(BlockedBotIds.contains(stored, "abcdef1"))
        // decode skips empty pieces, the non-hex "zz" and the 9-character value, while 8- and
        // 32-character IDs pass.
        assertEquals(setOf("abcdef12"), BlockedBotIds.decode("abcdef12,,zz,abcdef123"))
    }

    @Test
    fun serverErrors() {
        assertEquals("이름이 없어요", mapHttpError(400, """{"error":"이름이 없어요"}""").message)
        // A blank error text on 429 falls back to the rate-limit message, and retryAfter is still
        // read.
        val limited = mapHttpError(429, """{"error":" ","retryAfter":61}""")
        assertEquals("요청이 너무 많아요. 잠시 후 다시 시도해주세요.", limited.message)
        assertEquals(61, limited.retryAfter)
        // A body that is not JSON gives a generic message with the status code.
        assertEquals("오류가 발생했어요. (code 418)", mapHttpError(418, "<html>").message)
        assertEquals("분석 시간이 초과됐어요. 다시 시도해주세요.", mapNetworkError(IOException("read timeout")).message)
        // The IOException "read timeout" gets the timeout message, and another IOException gets
        // code -1.
        assertEquals(-1, mapNetworkError(IOException("reset")).code)
    }

    @Test
    fun chatAndTimeRules() {
        // Lines are trimmed, and blank ones are dropped.
        assertEquals(listOf("야", "뭐해"), parseReplyToBubbles(" 야 \n\n  \n뭐해\n"))
        // Across turns 0 to 7, an ad goes only after turns 3 and 6.
        assertEquals(listOf(3, 6), (0..7).filter { ChatAdPolicy.shouldInsertAfterTurn(it) })
        val now = OffsetDateTime.now()
        // A time two days ahead still reads as today, and text that is not a timestamp gives an
        // empty result.
        assertEquals("오늘", formatRelativeTime(now.plusDays(2).toString()))
        assertEquals("어제", formatRelativeTime(now.minusDays(1).toString()))
        assertEquals("3일 전", formatRelativeTime(now.minusDays(3).toString()))
        assertEquals("", formatRelativeTime("어제"))
    }

    @Test
    fun workLogFollowsElapsedTime() {
        // A negative elapsed time counts as the start: the first step runs and the second does
        // not.
        assertEquals(listOf(true, false), CreateWorkLog.snapshot(-5).take(2).map { it.running })
        val steps = CreateWorkLog.snapshot(30_000)
        assertEquals(4, steps.indexOfFirst { it.running })
        // At 30 seconds, four of the eight steps are done and the fifth, at index 4, is running.
        assertEquals(listOf(true, true, true, true, false, false, false, false), steps.map { it.done })
    }
}
