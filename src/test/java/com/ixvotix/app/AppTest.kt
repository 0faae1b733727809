package com.ixvotix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ixvotix.app.data.ApiClient
import com.ixvotix.app.data.ApiResult
import com.ixvotix.app.data.DeviceIdStore
import com.ixvotix.app.ui.home.HomeViewModel
import com.ixvotix.stubs.ApiServer
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity against the API replacement (stubs/), started once for the test JVM. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Waits for the OkHttp calls on Dispatchers.IO, which the rule does not wait for. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
        return rule.onAllNodesWithText(text, substring = substring)[0]
    }

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    /** Clicks a node of a scrolled screen, scrolling to it first. */
    fun tap(text: String, substring: Boolean = true) =
        rule.onNodeWithText(text, substring).performScrollTo().performClick()

    /** The window as the screen draws it (with @GraphicsMode NATIVE). */
    fun picture(): Bitmap = rule.runOnUiThread {
        val view = rule.activity.window.decorView
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    val deviceId: String get() = DeviceIdStore(rule.activity).getDeviceId()

    /** Runs block with the app pointed at base instead of the replacement server. */
    fun withApiBase(base: String, block: () -> Unit) {
        System.setProperty("ixvotix.api.base", base)
        try {
            block()
        } finally {
            System.setProperty("ixvotix.api.base", server.baseUrl)
        }
    }

    /** Uses up this device's requests for the minute, so the server answers the next one with 429. */
    fun useUpRequests() = ApiClient().let { api -> repeat(server.maxRequestsPerMinute) { api.myBots(deviceId) } }

    /** Makes a bot of this device's straight through the API; returns its id. */
    fun makeBot(speaker: String, conversation: String = HomeViewModel.SAMPLE_CONVERSATION): String =
        (ApiClient().createBot(conversation, speaker, deviceId, "", true, true) as ApiResult.Success).data.id

    companion object {
        val server: ApiServer by lazy {
            ApiServer().also { it.start(); System.setProperty("ixvotix.api.base", it.baseUrl) }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server
        }
    }
}
