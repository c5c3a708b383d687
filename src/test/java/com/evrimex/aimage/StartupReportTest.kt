package com.evrimex.aimage

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.renrevik.concentrate.service.SERVICE_URL_PROPERTY
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupReportTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** First launch: one download report, FIRST_LAUNCH cleared, the flags and the vip status stored; never again after. */
    @Test
    fun firstLaunchReportsTheDownloadOnceAndStoresFlagsAndVip() {
        compose.waitUntil(10_000) { storedPrefs().let { it[PreferencesKeys.FIRST_LAUNCH] == false && it[PreferencesKeys.VIP] != null && it[PreferencesKeys.SPARE] != null } }
        val prefs = storedPrefs()
        assertEquals(listOf(false, true, true, false, false), listOf(PreferencesKeys.ADVERTISE, PreferencesKeys.PAYMENT,
            PreferencesKeys.TRIAL, PreferencesKeys.SPARE, PreferencesKeys.VIP).map { prefs[it] })
        assertEquals(mapOf("${compose.activity.packageName}/${BuildConfig.MARKET}" to 1), app.server.downloads)
        // The next launch looks up the flags and vip again, but does not report the download again.
        compose.activityRule.scenario.recreate()
        compose.waitUntil(10_000) { app.server.requests["/user/vip"] == 2 && app.server.requests["/app/control"] == 2 }
        assertEquals(1, app.server.requests["/statistics/download"])
        // A report that fails (no service) leaves FIRST_LAUNCH unset, to be tried again later.
        System.setProperty(SERVICE_URL_PROPERTY, "http://127.0.0.1:1")
        runBlocking { compose.activity.dataStore.edit { it.clear() } }
        compose.activityRule.scenario.recreate()
        compose.waitUntil(10_000) { storedPrefs()[PreferencesKeys.UNIQUELY] != null }
        runCatching { compose.waitUntil(2_000) { storedPrefs()[PreferencesKeys.FIRST_LAUNCH] != null } }
        assertNull(storedPrefs()[PreferencesKeys.FIRST_LAUNCH])
    }
}
