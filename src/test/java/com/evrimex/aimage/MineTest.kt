/*
 * Walks the Mine tab. Each row opens its page and back returns to Mine. The account buttons switch
 * once a mobile number is stored. Feedback refuses empty text, then submits and clears its field.
 * About draws the launcher icon. Every test agrees to the privacy dialog and reaches Home through
 * shared helpers, then opens Mine. Waits poll the semantics tree for up to 10 s, so slow replies
 * from the stub service don't fail a step.
 */
package com.evrimex.aimage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Mine and the pages it opens: Feedback, About and the privacy policy. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    /**
     * With substring = true, the first words of a long page are enough to match. Polling
     * onAllNodes makes no match a false result, not an error.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun open(row: String, shows: String) {
        compose.onNodeWithText(row).performClick()
        waitFor(shows)
    }

    /**
     * Presses back through the activity's dispatcher, as the system back key would, then waits
     * until 我的 shows again as the sign that Mine is back.
     */
    private fun back() {
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("我的")
    }

    @Test
    fun rowsOpenTheirPagesAndTheAccountButtonsFollowTheLogin() {
        compose.agreeAndReachHome()
        compose.openMine()
        open("意见反馈", "请输入您的意见或建议"); back()
        open("关于我们", "版本"); back()
        open("隐私政策", "本政策说明AImage如何"); back()
        // Logged out: login only, and it opens Login.
        compose.onAllNodesWithText("账号注销").assertCountEquals(0)
        open("登录", "Welcome"); back()
        // Logged in (a stored mobile): logout and account deletion.
        runBlocking { compose.activity.dataStore.edit { it[PreferencesKeys.MOBILE] = "13812345678" } }
        waitFor("退出登录")
        compose.onNodeWithText("账号注销").assertExists()
        compose.onAllNodesWithText("登录").assertCountEquals(0)
    }

    @Test
    fun feedbackRefusesBlankTextThenSendsAndClearsTheField() {
        compose.agreeAndReachHome()
        compose.openMine()
        open("意见反馈", "提交")
        // Clicks submit while the field is still empty; the refusal message comes with an Ok
        // button, which is dismissed next.
        open("提交", "反馈内容不能为空")
        compose.onNodeWithText("Ok").performClick()
        // The feedback field is the only node with a set-text action.
        compose.onNode(hasSetTextAction()).performTextInput("修复得很清晰")
        compose.onNodeWithText("提交").performClick()
        // The indeterminate progress indicator must appear while the feedback is sent, before the
        // success message.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()
        }
        waitFor("反馈成功")
        // After success, the field's editable text has been cleared.
        compose.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the icon is checked in the pixels shown
    fun aboutShowsTheNameTheIconAndTheVersion() {
        compose.agreeAndReachHome()
        compose.openMine()
        // Waiting for 版本 1.0.0 checks the version number as well as the label.
        open("关于我们", "版本 1.0.0")
        compose.onNodeWithText("AImage").assertExists()
        val icon = BitmapFactory.decodeResource(compose.activity.resources, R.drawable.ic_launcher)
        // The colour at the icon's centre is the marker searched for on screen.
        val colour = icon.getPixel(icon.width / 2, icon.height / 2)
        val view = compose.activity.window.decorView
        // Draws the whole window into an ARGB bitmap; NATIVE graphics mode makes that drawing
        // produce real pixels.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // The threshold of 1000 exact matches requires an area of the icon's colour, not a few
        // stray pixels that happen to match.
        assertTrue("the launcher icon is drawn", pixels.count { it == colour } > 1000)
    }
}
