/*
 * Wraps the bot HTTP API in blocking calls that each return an ApiResult. Every public method
 * builds its address with url, adds a JSON body through body when it sends one, and hands both to
 * call. call runs the request on one shared OkHttp client, then either decodes a 2xx reply with
 * the given serializer or maps the failure. The base URL is a constructor default, so it is read
 * when the client is built; changing the system property later affects only clients built after
 * that.
 */
package com.ixvotix.app.data

import com.ixvotix.app.BuildConfig
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 봇 API 클라이언트. 모든 호출은 블로킹이므로 IO 디스패처에서 부른다.
 * 시스템 속성 ixvotix.api.base가 있으면 그 서버를, 없으면 BuildConfig.API_BASE를 쓴다.
 */
class ApiClient(private val baseUrl: String = System.getProperty("ixvotix.api.base") ?: BuildConfig.API_BASE) {
    /**
     * ignoreUnknownKeys lets replies carry fields the data classes do not declare without failing
     * to decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // 봇 생성은 분석에 오래 걸릴 수 있어 읽기 타임아웃을 넉넉히 둔다.
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()

    fun getBot(botId: String): ApiResult<BotInfo> =
        call(url("bots", botId), "GET", null, BotInfo.serializer())

    fun chat(botId: String, text: String, history: List<ChatMessageDto>, deviceId: String): ApiResult<ChatResponse> =
        call(url("bots", botId, "chat"), "POST",
            body(ChatRequest.serializer(), ChatRequest(text, history, deviceId)), ChatResponse.serializer())

    fun reportBot(botId: String, reason: String, deviceId: String?): ApiResult<ReportResponse> =
        call(url("bots", botId, "report"), "POST",
            body(ReportRequest.serializer(), ReportRequest(reason, deviceId)), ReportResponse.serializer())

    /**
     * This call can block for up to the 90 second read timeout set on http while the server builds
     * the bot.
     */
    fun createBot(
        conversation: String,
        speaker: String?,
        deviceId: String?,
        token: String,
        consent: Boolean,
        thirdPartyConsent: Boolean,
    ): ApiResult<CreateBotResponse> {
        val req = CreateBotRequest(conversation, speaker, deviceId, token, consent, thirdPartyConsent)
        return call(url("bots"), "POST", body(CreateBotRequest.serializer(), req), CreateBotResponse.serializer())
    }

    /**
     * The device id goes in as a query parameter, for example base/bots?device_id=abc, and the
     * reply is decoded as a JSON array of BotInfo.
     */
    fun myBots(deviceId: String): ApiResult<List<BotInfo>> =
        call(url("bots", query = deviceId), "GET", null, ListSerializer(BotInfo.serializer()))

    /** 성공 시 본문은 보지 않는다. */
    fun deleteBot(botId: String, deviceId: String): ApiResult<Unit> =
        call(url("bots", botId, query = deviceId), "DELETE", null, null)

    /** baseUrl 뒤에 경로 조각을 인코딩해 붙이고, query가 있으면 device_id로 넣는다. */
    private fun url(vararg segments: String, query: String? = null): HttpUrl =
        baseUrl.trimEnd('/').toHttpUrl().newBuilder().apply {
            // Each segment is percent-encoded whole, so a bot id containing a slash stays one path
            // segment.
            segments.forEach { addPathSegment(it) }
            // Only one query key exists here, so every caller that passes query is filtering by
            // device.
            if (query != null) addQueryParameter("device_id", query)
        }.build()

    private fun <B> body(serializer: KSerializer<B>, value: B): RequestBody =
        json.encodeToString(serializer, value).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** 요청을 보내고 2xx면 디코딩, 아니면 오류로 매핑한다. serializer가 null이면 Unit. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> call(url: HttpUrl, method: String, body: RequestBody?, serializer: KSerializer<T>?): ApiResult<T> =
        try {
            // use closes the response once the body has been read into text, on both the success
            // and error branches.
            http.newCall(Request.Builder().url(url).method(method, body).build()).execute().use { resp ->
                val text = resp.body?.string()
                // A 2xx reply with no body decodes from an empty string, which throws and lands in
                // the IllegalArgumentException catch below.
                when {
                    // The status is checked before the serializer, so error bodies reach
                    // mapHttpError even for deleteBot.
                    !resp.isSuccessful -> mapHttpError(resp.code, text)
                    // The cast is unchecked. In this class only deleteBot passes a null
                    // serializer, and it declares T as Unit.
                    serializer == null -> ApiResult.Success(Unit as T)
                    else -> ApiResult.Success(json.decodeFromString(serializer, text.orEmpty()))
                }
            }
        } catch (e: IOException) {
            // Timeouts from either limit on http arrive here as IOException. Decoding failures
            // below go through the same mapper.
            mapNetworkError(e)
        } catch (e: IllegalArgumentException) {
            // 응답 디코딩 실패 (SerializationException 포함)
            mapNetworkError(e)
        }
}
