/*
 * Drives Home's tool row through the trial and payment gate under different stored flags. Each
 * test reaches Home, rewrites TRIAL and VIP in the DataStore, then taps the tool and waits for the
 * screen the gate picks. AppRule is the outer rule of the chain, so its setup runs before
 * MainActivity launches and its teardown runs after the activity closes.
 */
package com.evrimex.aimage

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's tool taps through the trial and payment gate, with the flags the app stored. */
@RunWith(RobolectricTestRunner::class)
class GateTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    /** Changes the stored flags after the start-up replies landed, as a later reply would. */
    private fun store(change: (MutablePreferences) -> Unit) =
        runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit(change) }

    /**
     * Clicks the node with text [tool], then polls for up to 10 s until at least one node shows
     * [shows]. Using onAllNodes makes zero matches a false result that keeps the poll going, not
     * an assertion failure.
     */
    private fun tap(tool: String, shows: String) {
        compose.onNodeWithText(tool).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(shows).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun trialOnOpensAToolOnceThenPayment() {
        compose.openPaymentAfterTrial()
    }

    @Test
    fun trialOffOpensPayment() {
        compose.reachHomeWithStoredFlags()
        // TRIAL is false and VIP keeps its stored value, so the tap must land on the payment
        // screen, recognised by its 开通会员 text.
        store { it[PreferencesKeys.TRIAL] = false }
        tap("一键抠图", "开通会员")
    }

    @Test
    fun vipOpensTheTool() {
        compose.reachHomeWithStoredFlags()
        // VIP true opens the tool even with the trial off, and the tool's page is recognised by
        // its 授予权限 text.
        store { it[PreferencesKeys.TRIAL] = false; it[PreferencesKeys.VIP] = true }
        tap("一键抠图", "授予权限")
    }
}
