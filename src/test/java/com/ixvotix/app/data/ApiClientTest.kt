package com.ixvotix.app.data

import com.ixvotix.stubs.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** ApiClient를 stubs의 ApiServer에 붙여 실제 HTTP로 확인한다. */
class ApiClientTest {
    private lateinit var server: ApiServer
    private lateinit var api: ApiClient

    @Before
    fun setUp() {
        server = ApiServer(0).apply { start() }
        api = ApiClient(server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun createListChatReportDelete() {
        val created = ok(api.createBot(CONVERSATION, "지우", "dev-1", "t1", true, true))
        val id = created.id
        assertTrue(id.matches(Regex("[0-9a-f]{8}")))
        assertEquals("지우", created.display_name)
        assertEquals(listOf(id), ok(api.myBots("dev-1")).map { it.id })
        assertEquals(emptyList<BotInfo>(), ok(api.myBots("dev-2")))
        assertEquals("지우", ok(api.getBot(id)).display_name)

        // 가장 비슷한 상대 줄 뒤에 이어진 지우의 두 줄이 두 버블로 온다.
        val reply = ok(api.chat(id, "아직 배고파", emptyList(), "dev-1")).reply
        assertEquals(listOf("헐 빨리 먹어", "나는 김치찌개 먹음 ㅋㅋ"), parseReplyToBubbles(reply))
        // 비슷한 줄이 없어도 지우가 한 말로 답한다.
        val jiwoo = CONVERSATION.lines().filter { "] 지우: " in it }.map { it.substringAfter("지우: ") }
        val history = listOf(ChatMessageDto("user", "아직 배고파"), ChatMessageDto("assistant", reply))
        val fallback = parseReplyToBubbles(ok(api.chat(id, "zzz", history, "dev-1")).reply)
        assertTrue(fallback.isNotEmpty() && fallback.all { it in jiwoo })
        assertEquals(2, ok(api.getBot(id)).chat_count)

        assertFalse(ok(api.reportBot(id, "spam", null)).hidden)
        assertFalse(ok(api.reportBot(id, "spam", "dev-2")).hidden)
        assertTrue(ok(api.reportBot(id, "spam", "dev-3")).hidden)
        val gone = err(api.getBot(id))
        assertEquals(410, gone.code)
        assertEquals("이 봇은 신고로 공개가 중단됐어요.", gone.message)
        assertEquals(emptyList<BotInfo>(), ok(api.myBots("dev-1")))

        assertEquals(404, err(api.deleteBot(id, "dev-2")).code)
        assertEquals(ApiResult.Success(Unit), api.deleteBot(id, "dev-1"))
        assertEquals(404, err(api.getBot(id)).code)
    }

    @Test
    fun errorPaths() {
        val short = err(api.createBot("민수: 안녕", null, "dev-1", "t2", true, true))
        assertEquals(400, short.code)
        assertEquals("대화 내용이 너무 짧아요. 최소 300자 이상 붙여넣어 주세요.", short.message)
        val noSpeaker = err(api.createBot(CONVERSATION, "민수", "dev-1", "t3", true, true))
        assertEquals(400, noSpeaker.code)
        assertTrue(noSpeaker.message, "민수" in noSpeaker.message)
        val unknown = err(api.getBot("00000000"))
        assertEquals(404, unknown.code)
        assertEquals("봇을 찾을 수 없어요.", unknown.message)

        val limited = ApiServer(0, maxRequestsPerMinute = 2).apply { start() }
        try {
            val client = ApiClient(limited.baseUrl)
            repeat(2) { assertEquals(404, err(client.getBot("00000000")).code) }
            val tooMany = err(client.getBot("00000000"))
            assertEquals(429, tooMany.code)
            assertEquals("요청이 너무 많아요. 잠시 후 다시 시도해주세요.", tooMany.message)
            assertTrue("${tooMany.retryAfter}", tooMany.retryAfter in 1..60)
            // 기기별로 따로 센다.
            assertEquals(emptyList<BotInfo>(), ok(client.myBots("dev-9")))
        } finally {
            limited.stop()
        }

        val offline = err(ApiClient("http://127.0.0.1:1").getBot("00000000"))
        assertEquals(-1, offline.code)
        assertEquals("네트워크를 확인해주세요.", offline.message)
    }

    private fun <T> ok(r: ApiResult<T>): T = (r as? ApiResult.Success)?.data ?: throw AssertionError("not success: $r")

    private fun err(r: ApiResult<*>): ApiResult.Error = r as? ApiResult.Error ?: throw AssertionError("not error: $r")

    private companion object {
        val CONVERSATION = """
            [오전 10:32] 지우: 오늘 뭐해
            [오전 10:33] 나: 그냥 집에서 쉬는 중
            [오전 10:34] 지우: 부럽다 나는 과제 지옥임
            [오전 10:35] 나: 무슨 과제인데
            [오전 10:35] 지우: 통계 레포트 ㅠㅠ 내일까지야
            [오전 10:36] 지우: 밥 먹었어?
            [오전 10:36] 나: 아직 ㅠ 배고파
            [오전 10:37] 지우: 헐 빨리 먹어
            [오전 10:37] 지우: 나는 김치찌개 먹음 ㅋㅋ
            [오전 10:38] 나: 맛있었어?
            [오전 10:38] 지우: 완전 맛있었지 학교 앞 거기
            [오전 10:40] 나: 주말에 영화 볼래?
            [오전 10:41] 지우: 오 좋아 뭐 보는데
            [오전 10:41] 나: 요즘 나온 그 스릴러
            [오전 10:42] 지우: 무서운 거면 나 못 봐 ㅋㅋㅋ
            [오전 10:43] 나: 안 무서워 그냥 추리물이야
            [오전 10:43] 지우: 그럼 콜 토요일 오후 어때
            [오전 10:44] 나: 좋아 세시쯤 만나자
            [오전 10:45] 지우: ㅇㅋ 늦지 마라 진짜
            [오전 10:45] 나: 너나 늦지 마 ㅋㅋ
            [오전 10:46] 지우: 나 요즘 일찍 다니거든?
        """.trimIndent()
    }
}
