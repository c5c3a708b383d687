package com.evrimex.aimage

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.evrimex.aimage.datasource.PreferencesKeys
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** The payment screen, reached from Home through the gate once the tool's trial is used. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /** A copy of the stub's data files that a test may change. */
    private val stubData = Files.createTempDirectory(File("target").toPath(), "stub-data").toFile()
        .also { File("stubs/data").copyRecursively(it, overwrite = true) }
    private val app = AppRule(stubData)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun openPaymentWithProducts() {
        compose.openPaymentAfterTrial()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("永久会员").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Pays and waits until the stub made the order [order] and the process dialog has closed. */
    private fun pay(order: String) {
        compose.onNodeWithText("立即支付").performClick()
        compose.waitUntil(10_000) { app.server.orders[order] == 1 }
        compose.waitUntil(10_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun listsTheStubsProductsAndPayingLeavesTheUserUnpaid() {
        openPaymentWithProducts()
        for (shown in listOf("月度会员", "¥12.00", "年度会员", "¥68.00", "¥128.00")) compose.onNodeWithText(shown).assertExists()
        // WeChat and the first product are picked at first.
        pay("wechat/1")
        compose.onNodeWithText("年度会员").performClick()
        compose.onAllNodes(isSelectable())[1].performClick()
        compose.onAllNodes(isSelectable())[1].assertIsSelected()
        pay("alipay/2")
        // Neither app is installed: the user stays unpaid, on this screen.
        assertNotEquals(true, storedPrefs()[PreferencesKeys.VIP])
        compose.onNodeWithText("开通会员").assertExists()
    }

    @Test
    fun aRefusedOrderShowsTheServersMessage() {
        openPaymentWithProducts()
        File(stubData, "products.tsv").writeText("") // withdrawn after the screen listed them
        compose.onNodeWithText("立即支付").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("商品不存在").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theUserAgreementLinkOpensThePrivacyPageForTheUserAgreement() {
        openPaymentWithProducts()
        compose.onNode(hasClickAction() and hasParent(hasText("《用户协议》", substring = true)), useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("欢迎使用", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("用户协议").assertExists()
    }
}
