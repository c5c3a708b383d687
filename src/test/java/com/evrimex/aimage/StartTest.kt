/*
 * Checks that a first launch on a 360 by 640 dp screen reaches the privacy dialog on the splash,
 * detected by its 同意 button within 10 s.
 */
package com.evrimex.aimage

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** At a common phone width (360 dp), where links inside the dialog's text never settled. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun freshInstallShowsThePrivacyDialogOnTheSplash() {
        // A wait that times out throws, and that alone fails the test.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty() }
    }
}
