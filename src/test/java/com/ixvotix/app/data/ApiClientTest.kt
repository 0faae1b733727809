/*
 * Calls ApiClient against a local ApiServer, with no UI. A too-short conversation must come back
 * as a 400 error with the server's message, and a bot reported three times must answer 410.
 */
package com.ixvotix.app.data

import com.ixvotix.app.ui.home.HomeViewModel
import com.ixvotix.stubs.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Test

/** The error paths that no screen test takes: a refused create and a bot hidden by reports. */
class ApiClientTest {
    @Test
    fun refusedCreateAndHiddenBot() {
        val server = ApiServer().apply { start() }
        try {
            val api = ApiClient(server.baseUrl)
            val short = api.createBot("민수: 안녕", null, "dev-1", "", true, true) as ApiResult.Error
            assertEquals(400, short.code)
            assertEquals("대화 내용이 너무 짧아요. 최소 300자 이상 붙여넣어 주세요.", short.message)

            val created = api.createBot(HomeViewModel.SAMPLE_CONVERSATION, "준호", "dev-1", "", true, true)
            val id = (created as ApiResult.Success).data.id
            // Each report comes from a different device ID.
            repeat(3) { api.reportBot(id, "spam", "dev-$it") }
            val gone = api.getBot(id) as ApiResult.Error
            assertEquals(410, gone.code)
            assertEquals("이 봇은 신고로 공개가 중단됐어요.", gone.message)
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails.
            server.stop()
        }
    }
}
