/*
 * Checks the splash's privacy dialog. Agreeing stores PRIVACY_AGREED, and a fresh launch then
 * skips the dialog and lands on Home. Each of the dialog's two links opens its page with the app's
 * name in place of app_name. The first test closes the compose rule's scenario and launches a new
 * activity, which the later waits query.
 */
package com.evrimex.aimage

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.evrimex.aimage.datasource.PreferencesKeys
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test
    fun agreeingIsStoredAndLaterStartsGoStraightHome() {
        compose.agreeAndReachHome()
        assertEquals(true, storedPrefs()[PreferencesKeys.PRIVACY_AGREED])
        // Closes the first activity so the next launch reads the stored flag from scratch.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("AI魔术工具").fetchSemanticsNodes().isNotEmpty() }
            // No 同意 button means the dialog was not shown again.
            compose.onAllNodesWithText("同意").assertCountEquals(0)
        }
    }

    /** Each link opens its page: its title, and its text with the app's name for every app_name. */
    @Test
    fun dialogLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        openLink("《用户协议》")
        compose.onNodeWithText("用户协议").assertExists()
        compose.onNodeWithText("AImage用户协议", substring = true).assertExists()
        compose.onNodeWithText("欢迎使用AImage。", substring = true).assertExists()
        compose.onAllNodesWithText("app_name", substring = true).assertCountEquals(0)
        // Back closes the user agreement page, so openLink can find the dialog and its 同意 button
        // again.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        openLink("《隐私政策》")
        compose.onNodeWithText("隐私政策").assertExists()
        compose.onNodeWithText("本政策说明AImage如何", substring = true).assertExists()
        compose.onNodeWithText("注销后AImage将删除", substring = true).assertExists()
        compose.onAllNodesWithText("app_name", substring = true).assertCountEquals(0)
    }

    /**
     * Waits for the dialog's 同意 button, clicks the link, then waits until 同意 is gone, meaning the
     * link's page has replaced the dialog.
     */
    private fun openLink(link: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(link).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("同意").fetchSemanticsNodes().isEmpty() }
    }
}
