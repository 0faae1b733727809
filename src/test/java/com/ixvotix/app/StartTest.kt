/*
 * Checks the first screen under native graphics: the app opens on Home, a screenshot is written as
 * a PNG, and switching tabs changes both the selected tab and the content.
 */
package com.ixvotix.app

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    /** Job 1: Home with the bottom bar; the tabs switch. Leaves target/home.png. */
    @Test
    fun startsOnHomeAndTabsSwitch() {
        rule.onNodeWithText("대화 기록 붙여넣으면\n그 말투 챗봇이 생겨요").assertExists()
        rule.onNodeWithText("홈").assertIsSelected()
        // FileOutputStream does not create folders, so target must already exist.
        File("target/home.png").outputStream().use { picture().compress(Bitmap.CompressFormat.PNG, 100, it) }

        click("내 봇")
        waitFor("아직 만든 봇이 없어요")
        rule.onNodeWithText("내가 만든 봇").assertExists()
        rule.onNodeWithText("내 봇").assertIsSelected()
        click("홈")
        rule.onNodeWithText("대화 기록 붙여넣으면\n그 말투 챗봇이 생겨요").assertExists()
    }
}
