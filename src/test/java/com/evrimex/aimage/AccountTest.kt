/*
 * Robolectric UI tests that drive register, login, logout and account deletion through
 * MainActivity against the stub server AppRule starts. Every test passes the privacy dialog and
 * opens Mine, and most then enter bad input in turn, checking the toast each gives before the
 * valid attempt goes through. Results are checked three ways: the toast, the stored preferences,
 * and the stub server's request counts or direct UserService calls. The helpers type, tap,
 * waitForText and assertToast poll the semantics tree or the latest toast for up to 10 seconds.
 */
package com.evrimex.aimage

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.renrevik.concentrate.UserService
import com.renrevik.concentrate.service.serviceMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Register, login, logout and account deletion from the app's screens, against the stub service. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp") // a taller screen: Register's button sits below the default 470dp
class AccountTest {
    /**
     * Not a rule by itself; it takes part only through the chain below.
     */
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * AppRule runs outside the compose rule, so the stub server, service URL and cleared store are
     * ready before MainActivity launches.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val mobile = "13800000000"

    @Test
    fun registerChecksTheInputThenRegistersAndStoresTheAccount() {
        // An existing account, for the already-registered case further down.
        createAccount("13900000000", "secret1")
        val fields = listOf("请输入手机号", "请输入验证码", "请输入密码", "请重复密码")
        compose.agreeAndReachHome()
        compose.openMine()
        tap("登录")
        tap("没有账号？去注册")
        // Fills the four fields in order, then taps register; zip pairs field and value by
        // position.
        fun register(vararg values: String) { fields.zip(values).forEach { (field, value) -> type(field, value) }; tap("注册") }
        // These refusals happen on the device: the count of 3 checked at the end includes none of
        // them.
        register(mobile, "13800000001", "secret1", "secret1").also { assertToast("手机号不一致") }
        register(mobile, mobile, "secret1", "secret2").also { assertToast("密码不一致") }
        register("12345", "12345", "secret1", "secret1").also { assertToast("手机号格式不正确") }
        register(mobile, mobile, "123", "123").also { assertToast("密码位数不足") }
        register(mobile, mobile, "secret1", "secret1").also { assertToast("请同意用户协议与隐私政策") }
        // Until the box is ticked, otherwise valid input stops at the agreement toast.
        checkAgreement()
        register("13900000000", "13900000000", "secret1", "secret1")
        // This refusal comes from the server and shows as a dialog with an Ok button, not a toast.
        waitForText("该手机号已注册")
        tap("Ok")
        register(mobile, mobile, "secret1", "secret1")
        waitForText("AI魔术工具")
        assertToast("注册成功")
        assertEquals(3, app.server.requests["/user/register"]) // the account made before, the refused one, this one
        val prefs = storedPrefs()
        assertEquals(mobile, prefs[PreferencesKeys.MOBILE])
        // A direct UserService login must return the same uniquely value the app stored, tying the
        // stored account to the one just registered.
        assertEquals(prefs[PreferencesKeys.UNIQUELY], runBlocking { UserService.login(compose.activity.packageName, "", mobile, "secret1") }.uniquely)
    }

    @Test
    fun loginChecksTheInputAndThePasswordThenLogsIn() {
        createAccount(mobile, "secret1")
        compose.agreeAndReachHome()
        compose.openMine()
        tap("登录")
        waitForText("Login")
        fun login(mobile: String, password: String) { type("手机号", mobile); type("密码", password); tap("登录") }
        login("12345", "secret1").also { assertToast("手机号格式不正确") }
        login(mobile, "123").also { assertToast("密码位数不足") }
        login(mobile, "secret1").also { assertToast("请同意用户协议与隐私政策") }
        checkAgreement()
        login(mobile, "secret2")
        waitForText("密码错误")
        tap("Ok")
        login(mobile, "secret1")
        waitForText("AI魔术工具")
        assertToast("登录成功")
        // Two requests: the wrong password and the right one; the three refused inputs never
        // reached the server.
        assertEquals(2, app.server.requests["/user/login"])
        assertEquals(mobile, storedPrefs()[PreferencesKeys.MOBILE])
    }

    @Test
    fun logoutFromMineClearsTheStoredMobile() {
        runBlocking { compose.activity.dataStore.edit { it[PreferencesKeys.MOBILE] = mobile } }
        compose.agreeAndReachHome()
        compose.openMine()
        tap("退出登录")
        waitForText("登录")
        assertToast("已退出登录")
        // Logout stores an empty string instead of removing the key, and Mine then no longer
        // offers account deletion.
        assertEquals("", storedPrefs()[PreferencesKeys.MOBILE])
        assertEquals(0, compose.onAllNodesWithText("账号注销").fetchSemanticsNodes().size)
    }

    @Test
    fun deleteAccountFromMineChecksTheInputThenDeletesAtTheServer() {
        createAccount(mobile, "secret1")
        runBlocking { compose.activity.dataStore.edit { it[PreferencesKeys.MOBILE] = mobile } }
        compose.agreeAndReachHome()
        compose.openMine()
        tap("账号注销")
        fun delete(mobile: String, password: String) {
            type("手机号", mobile); type("密码", password)
            compose.onNode(hasText("注销账号") and hasClickAction()).performClick()
            tap("确定")
        }
        delete("12345", "secret1").also { assertToast("手机号格式不正确") }
        delete(mobile, "123").also { assertToast("密码位数不足") }
        delete(mobile, "secret1")
        waitForText("AI魔术工具")
        assertToast("注销账号成功")
        // Only the valid attempt reached the server.
        assertEquals(1, app.server.requests["/user/delete_account"])
        assertEquals("", storedPrefs()[PreferencesKeys.MOBILE])
        // runCatching keeps the expected failure so its service message can be compared.
        val login = runCatching { runBlocking { UserService.login(compose.activity.packageName, "", mobile, "secret1") } }
        assertEquals("账号不存在", login.exceptionOrNull()?.serviceMessage())
    }

    /** An account made at the service before the test, as from another device. */
    private fun createAccount(mobile: String, password: String) =
        runBlocking { UserService.register(compose.activity.packageName, "another-device", mobile, password) }

    /**
     * Finds the field by its label text and replaces its content, so a second attempt does not
     * append to the first.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /**
     * Waits first, so a tap right after a screen change does not fail on a screen not yet
     * composed.
     */
    private fun tap(text: String) {
        waitForText(text)
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    /**
     * Fails the test through waitUntil if no such node appears within 10 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The agreement check box: the one clickable with no role, no text and no text field (the links are invisible). */
    private fun checkAgreement() = compose.onNode(hasClickAction() and !hasSetTextAction() and !hasText("", substring = true) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Role) and SemanticsMatcher.keyNotDefined(SemanticsProperties.InvisibleToUser)).performClick()

    /**
     * Polls the latest toast, so it passes only once the newest toast shown has exactly this text.
     */
    private fun assertToast(text: String) {
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }
    }
}
