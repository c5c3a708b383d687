/*
 * Plays WeChat's reply to a pay request while the payment screen is open. A cancel finishes the
 * entry activity and leaves VIP unset. A success also finishes it, stores VIP and takes the app
 * from payment back to Home. The entry activity is started by its wxapi name, as WeChat would
 * start it, and is handed a PayResp directly. Waits idle the main looper themselves so that work
 * posted to it runs.
 */
package com.evrimex.aimage

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.Preferences
import androidx.test.core.app.ApplicationProvider
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.ui.basic.payment.wechat.WechatPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/** WeChat's answer to a payment, through the activity WeChat reaches, while Payment is open. */
@RunWith(RobolectricTestRunner::class)
class WechatPayEntryTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** Plays WeChat: starts <package>.wxapi.WXPayEntryActivity and hands it a pay response, as the SDK does. */
    private fun wechatAnswers(errCode: Int): WechatPayEntryActivity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Building the intent from the wxapi name, not the class, checks the manifest entry that
        // WeChat would reach.
        val intent = Intent().setClassName(context, "${context.packageName}.wxapi.WXPayEntryActivity")
        // The resolved entry's targetActivity must be WechatPayEntryActivity. If nothing resolves,
        // resolveActivity returns null and the !! throws.
        assertEquals(WechatPayEntryActivity::class.java.name, context.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)
        // setup takes the activity through create, start and resume before onResp is called.
        return Robolectric.buildActivity(WechatPayEntryActivity::class.java, intent).setup().get()
            .also { it.onResp(PayResp().apply { this.errCode = errCode }) }
    }

    /**
     * True when at least one node's text equals [text] exactly.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** waitUntil that meanwhile runs what is posted to the main thread (the paused Robolectric looper). */
    private fun waitWithMain(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /** The stored preferences once every write queued so far is done (a no-op update queues behind them). */
    private fun settledPrefs(): Preferences {
        val store = ApplicationProvider.getApplicationContext<Context>().dataStore
        // Runs on a pool thread so the main thread stays free to be idled by waitWithMain while
        // the identity update waits its turn.
        val settled = CompletableFuture.supplyAsync { runBlocking { store.updateData { it } } }
        waitWithMain { settled.isDone }
        return settled.get()
    }

    @Test
    fun paidStoresVipAndPaymentLeavesWhileCancelledOnlyFinishes() {
        compose.openPaymentAfterTrial()
        compose.waitUntil(10_000) { shown("月度会员") }
        compose.onNodeWithText("立即支付").performClick()
        // The stub has recorded the WeChat order for product 1 before any WeChat answer is played.
        compose.waitUntil(10_000) { app.server.orders["wechat/1"] == 1 }

        // errCode -2 is the SDK's user-cancel code: the entry activity finishes anyway.
        assertTrue(wechatAnswers(-2).isFinishing)
        // settledPrefs makes sure any VIP write caused by the cancel would already be visible
        // here.
        assertNotEquals(true, settledPrefs()[PreferencesKeys.VIP])
        assertTrue(shown("开通会员"))

        // errCode 0 is the SDK's success code.
        assertTrue(wechatAnswers(0).isFinishing)
        // VIP is stored first; the wait below then expects payment to close and Home's AI魔术工具 to
        // appear.
        waitWithMain { storedPrefs()[PreferencesKeys.VIP] == true }
        waitWithMain { !shown("开通会员") && shown("AI魔术工具") }
    }
}
