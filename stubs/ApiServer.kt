/*
 * 앱 API 서버의 작은 대체 구현. 실제 서버는 여기서 구할 수 없어서, JDK의 com.sun.net.httpserver로
 * 127.0.0.1에 띄운다. 테스트와 README의 실행 명령(main)에서 쓴다. 모든 데이터는 메모리에만 둔다.
 */
package com.ixvotix.stubs

import com.ixvotix.app.data.BotInfo
import com.ixvotix.app.data.ChatRequest
import com.ixvotix.app.data.ChatResponse
import com.ixvotix.app.data.CreateBotRequest
import com.ixvotix.app.data.CreateBotResponse
import com.ixvotix.app.data.ReportRequest
import com.ixvotix.app.data.ReportResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.OffsetDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** 봇 생성·조회·삭제·채팅·신고와 요청 수 제한을 하는 메모리 서버. */
class ApiServer(port: Int = 0, val maxRequestsPerMinute: Int = 60) {

    /** 만들어진 봇. turns는 대화의 (화자, 내용) 순서 그대로다. */
    private class Bot(
        val id: String,
        val name: String,
        val deviceId: String?,
        val createdAt: String,
        val turns: List<Pair<String, String>>,
    ) {
        var chats = 0
        var reports = 0
        val hidden get() = reports >= HIDE_AFTER_REPORTS

        fun info() = BotInfo(id, name, createdAt, chats)

        /** 사용자 말과 가장 비슷한 상대의 줄을 찾아, 바로 뒤에 이어진 이 사람의 줄들로 답한다. */
        fun reply(message: String, turn: Int): String {
            val asked = grams(message)
            val best = turns.indices
                .filter { turns[it].first != name && turns.getOrNull(it + 1)?.first == name }
                .map { it to similarity(asked, grams(turns[it].second)) }
                .filter { it.second > 0.0 }
                .maxByOrNull { it.second }?.first
            if (best != null) return turns.drop(best + 1).takeWhile { it.first == name }.joinToString("\n") { it.second }
            // 비슷한 줄이 없으면 턴 수로 고른 이 사람의 한 줄 (매번 같은 답이 되지 않게).
            val own = turns.filter { it.first == name }
            return own[turn % own.size].second
        }
    }

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val bots = LinkedHashMap<String, Bot>()
    private val tokens = HashMap<String, String>()
    private val hits = HashMap<String, ArrayDeque<Long>>()
    private val random = SecureRandom()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (code, out) = try {
            val body = ex.requestBody.readBytes().decodeToString()
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
            val path = ex.requestURI.path.split('/').filter { it.isNotEmpty() }
            synchronized(this) {
                limit(query["device_id"] ?: deviceIdOf(body)) ?: route(ex.requestMethod, path, query, body)
            }
        } catch (_: IllegalArgumentException) {
            // 본문 JSON이 잘못됨 (SerializationException 포함)
            failure(400, "요청 형식이 올바르지 않아요.")
        } catch (_: Exception) {
            failure(500, "서버 오류가 발생했어요. 잠시 후 다시 시도해주세요.")
        }
        val bytes = out.toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** 최근 60초 요청 수가 한도를 넘으면 429 응답, 아니면 이 요청을 세고 null. 기기별, 없으면 전체. */
    private fun limit(deviceId: String?): Pair<Int, String>? {
        val now = System.nanoTime() / 1_000_000
        val window = hits.getOrPut(deviceId?.let { "device:$it" } ?: "global") { ArrayDeque() }
        while (window.isNotEmpty() && now - window.first() >= 60_000) window.removeFirst()
        if (window.size < maxRequestsPerMinute) {
            window.addLast(now)
            return null
        }
        val wait = ((window.first() + 60_000 - now + 999) / 1000).coerceAtLeast(1)
        return 429 to buildJsonObject {
            put("error", "요청이 너무 많아요. 잠시 후 다시 시도해주세요.")
            put("retryAfter", wait)
        }.toString()
    }

    private fun deviceIdOf(body: String): String? =
        runCatching { json.parseToJsonElement(body).jsonObject["device_id"]?.jsonPrimitive?.contentOrNull }.getOrNull()

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: String): Pair<Int, String> {
        val key = method + " " + path.mapIndexed { i, s -> if (i == 1) "{id}" else s }.joinToString("/")
        when (key) {
            "POST bots" -> return create(json.decodeFromString(CreateBotRequest.serializer(), body))
            "GET bots" -> return ok(ListSerializer(BotInfo.serializer()),
                bots.values.filter { !it.hidden && it.deviceId != null && it.deviceId == query["device_id"] }
                    .reversed().map { it.info() })
            "GET bots/{id}", "DELETE bots/{id}", "POST bots/{id}/chat", "POST bots/{id}/report" -> Unit
            else -> return failure(404, "없는 주소예요.")
        }
        val bot = bots[path[1]] ?: return failure(404, "봇을 찾을 수 없어요.")
        if (key == "DELETE bots/{id}") {
            if (bot.deviceId == null || bot.deviceId != query["device_id"]) return failure(404, "봇을 찾을 수 없어요.")
            bots.remove(bot.id)
            return 200 to buildJsonObject { put("ok", true) }.toString()
        }
        if (bot.hidden) return failure(410, "이 봇은 신고로 공개가 중단됐어요.")
        return when (key) {
            "GET bots/{id}" -> ok(BotInfo.serializer(), bot.info())
            "POST bots/{id}/chat" -> {
                val req = json.decodeFromString(ChatRequest.serializer(), body)
                bot.chats++
                ok(ChatResponse.serializer(), ChatResponse(bot.reply(req.message, req.history.size)))
            }
            else -> {
                json.decodeFromString(ReportRequest.serializer(), body)
                bot.reports++
                ok(ReportResponse.serializer(), ReportResponse(ok = true, hidden = bot.hidden))
            }
        }
    }

    private fun create(req: CreateBotRequest): Pair<Int, String> {
        if (req.conversation.trim().length < MIN_CONVERSATION) {
            return failure(400, "대화 내용이 너무 짧아요. 최소 300자 이상 붙여넣어 주세요.")
        }
        // 같은 create_token은 같은 봇을 돌려준다 (재시도로 봇이 두 번 생기지 않게).
        val token = req.create_token?.takeIf { it.isNotBlank() }
        token?.let { tokens[it] }?.let { bots[it] }?.let {
            return ok(CreateBotResponse.serializer(), CreateBotResponse(it.id, it.name, it.createdAt))
        }
        val turns = req.conversation.lines().mapNotNull { line ->
            LINE.matchEntire(line.trim())?.destructured?.let { (who, text) -> who.trim() to text.trim() }
        }.filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
        val speaker = req.speaker?.trim()?.ifEmpty { null }
            ?: turns.groupingBy { it.first }.eachCount().maxByOrNull { it.value }?.key
            ?: return failure(400, "대화에서 말한 사람을 찾지 못했어요. '이름: 내용' 형식인지 확인해주세요.")
        if (turns.none { it.first == speaker }) {
            return failure(400, "대화에서 '$speaker' 님을 찾지 못했어요. 이름을 확인해주세요.")
        }
        val id = generateSequence { "%08x".format(random.nextInt()) }.first { it !in bots }
        val bot = Bot(id, speaker, req.device_id, OffsetDateTime.now().toString(), turns)
        bots[id] = bot
        token?.let { tokens[it] = id }
        return ok(CreateBotResponse.serializer(), CreateBotResponse(id, speaker, bot.createdAt))
    }

    private fun <T> ok(serializer: KSerializer<T>, value: T) = 200 to json.encodeToString(serializer, value)

    private fun failure(code: Int, message: String) = code to buildJsonObject { put("error", message) }.toString()

    companion object {
        const val HIDE_AFTER_REPORTS = 3
        const val MIN_CONVERSATION = 300

        /** "민수: 야 오늘 뭐함" 또는 "[오전 10:32] 지우: 오늘 뭐해" */
        private val LINE = Regex("""^(?:\[[^\]]*]\s*)?([^:\[\]]{1,50}?)\s*:\s*(.*)$""")

        /** 공백을 뺀 글자 2-gram 집합 (한 글자면 그 글자). */
        private fun grams(s: String): Set<String> {
            val t = s.filterNot { it.isWhitespace() }
            return if (t.length < 2) setOfNotNull(t.ifEmpty { null }) else t.windowed(2).toSet()
        }

        /** 두 집합의 Jaccard 유사도. */
        private fun similarity(a: Set<String>, b: Set<String>): Double =
            if (a.isEmpty() || b.isEmpty()) 0.0 else (a intersect b).size.toDouble() / (a union b).size
    }
}

/** 손으로 띄우기: 인자로 포트(기본 8787). 앱/테스트는 -Dixvotix.api.base=<출력된 주소>로 가리킨다. */
fun main(args: Array<String>) {
    val server = ApiServer(args.firstOrNull()?.toInt() ?: 8787)
    server.start()
    println(server.baseUrl)
}
