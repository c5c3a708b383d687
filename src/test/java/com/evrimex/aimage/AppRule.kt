package com.evrimex.aimage

import android.content.pm.ProviderInfo
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.ui.dev.remove.navigation.RemoveBackground
import com.renrevik.concentrate.service.SERVICE_URL_PROPERTY
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowContentResolver
import stubserver.MediaStoreStub
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * Points the app at a fresh stub server and starts each test as a fresh install (an empty store).
 * Goes outside the compose rule, so all of this happens before MainActivity starts.
 * stubData: the folder the stub server reads its data files from (a test may pass a copy it changes).
 */
class AppRule(private val stubData: File = File("stubs/data")) : ExternalResource() {
    lateinit var server: StubServer
    /** The folder behind the device's media store (MediaStoreStub), fresh for each test: an album per subfolder. */
    lateinit var media: File

    override fun before() {
        server = StubServer(dataDir = stubData).start()
        System.setProperty(SERVICE_URL_PROPERTY, server.url)
        runBlocking { ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.edit { it.clear() } }
        media = Files.createTempDirectory("media").toFile()
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreStub(media).apply {
            attachInfo(ApplicationProvider.getApplicationContext(), ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        })
    }

    /** Puts a test-made image ([pixel] gives each ARGB) into the media store as [album]/[name], added [daysAgo] days ago. */
    fun addImage(album: String, name: String, width: Int, height: Int, daysAgo: Int = 0, pixel: (x: Int, y: Int) -> Int) =
        File(media, "$album/$name").apply {
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, pixel(x, y))
            parentFile.mkdirs()
            ImageIO.write(image, extension, this)
            setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L)
        }

    override fun after() {
        server.stop()
        System.clearProperty(SERVICE_URL_PROPERTY)
        media.deleteRecursively()
    }
}

/** As a new user: waits for the splash's privacy dialog, taps "同意" and waits for Home. */
fun ComposeTestRule.agreeAndReachHome() {
    waitUntil(10_000) { onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("同意").performClick()
    waitUntil(10_000) { onAllNodesWithText("AI魔术工具").fetchSemanticsNodes().isNotEmpty() }
}

/** From Home: taps the account icon (Home's first clickable, top right) and waits for Mine. */
fun ComposeTestRule.openMine() {
    onAllNodes(hasClickAction())[0].performClick()
    waitUntil(10_000) { onAllNodesWithText("我的").fetchSemanticsNodes().isNotEmpty() }
}

/** The app's stored preferences as they are now. */
fun storedPrefs(): Preferences =
    runBlocking { ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.data.first() }

/**
 * agreeAndReachHome, then waits until the start-up replies are stored (the app-control flags and the
 * vip lookup): from then on the gate reads them and nothing at start overwrites them.
 */
fun ComposeTestRule.reachHomeWithStoredFlags() {
    agreeAndReachHome()
    waitUntil(10_000) { storedPrefs().let { it[PreferencesKeys.TRIAL] != null && it[PreferencesKeys.VIP] != null } }
}

/**
 * A new user's way to Payment with the stub's flags (trial on): reachHomeWithStoredFlags, a tool
 * opens once (its image picker asks for permission) and is stored as tried, back, the next tap of
 * it opens Payment.
 */
fun ComposeTestRule.openPaymentAfterTrial() {
    reachHomeWithStoredFlags()
    onNodeWithText("一键抠图").performClick()
    waitUntil(10_000) { onAllNodesWithText("授予权限").fetchSemanticsNodes().isNotEmpty() }
    waitUntil(10_000) { storedPrefs()[RemoveBackground.triedKey] == true }
    onNodeWithText("返回").performClick()
    onNodeWithText("一键抠图").performClick()
    waitUntil(10_000) { onAllNodesWithText("开通会员").fetchSemanticsNodes().isNotEmpty() }
}
