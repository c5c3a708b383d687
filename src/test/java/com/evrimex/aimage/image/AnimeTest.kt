/*
 * Runs the anime-style tool on a generated photo. Each entry of Styles is picked in turn, and each
 * pick costs exactly one request to /image/anime. Picking CUTE again must then be served without a
 * new request, detected by a new file in the external cache folder. Saving that result and reading
 * it back confirms it is CUTE's. A photo file that is not an image must end in the load error.
 */
package com.evrimex.aimage.image

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import com.renrevik.imageservice.protocol.ImageAnimeRequest.Styles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnimeTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Zero when the stub has seen no request to the path yet.
     */
    private fun animeRequests() = app.server.requests["/image/anime"] ?: 0

    /** Each result the page shows is first written to the cache folder, after its progress began. */
    private fun cachedFiles() = compose.activity.externalCacheDir!!.list()!!.size

    private fun pick(style: Styles) {
        // The styles sit in a scrollable list; scrolling brings the node whose content description
        // is the style's name into view before the click.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription(style.name))
        compose.onNodeWithContentDescription(style.name).performClick()
    }

    /** Lets the page show its progress dialog, if the work is still going, and waits until that is gone. */
    private fun done() {
        compose.waitForIdle()
        compose.waitUntil(20_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun eachStyleGivesItsResultAndAMadeStyleComesFromItsCache() {
        // Builds a 640x480 horizontal grey ramp. At x = 0 the pixel is opaque black; at x = 639,
        // 639 * 255 / 639 = 255, and 255 * 0x010101 = 0xFFFFFF, which is white. Every channel
        // carries the same value.
        app.addImage("Camera", "photo.png", 640, 480) { x, _ -> 0xFF000000.toInt() or (x * 255 / 639 * 0x010101) }
        compose.openToolOnNewestPhoto("卡通照片")

        Styles.entries.forEachIndexed { made, style ->
            pick(style)
            // made is the index of the style, so picking the style at index n must bring the
            // request count to n + 1.
            compose.waitUntil(20_000) { animeRequests() == made + 1 }
            done()
            compose.onNodeWithContentDescription("Result").assertExists()
        }
        val cached = cachedFiles()
        pick(Styles.CUTE)
        // A file count above the one taken before the pick shows that the result was written out
        // again for display.
        compose.waitUntil(20_000) { cachedFiles() > cached }
        done()
        compose.onNodeWithText("保存").performClick()
        compose.waitForSavedToast()
        // The count is still one request per style, so the second CUTE pick made no request.
        assertEquals(Styles.entries.size, animeRequests())

        // The cached CUTE result, not the last style's: two levels per channel of a grey ramp.
        val cute = compose.savedImages().single()
        // Takes the blue channel of each pixel along the middle row.
        val greys = (0 until cute.width).map { cute.getRGB(it, cute.height / 2) and 0xFF }.toSet()
        // Every level lies below 40 or above 215 and there are at least two of them, so the row
        // holds both dark and light steps and no mid greys.
        assertTrue("levels $greys", greys.all { it < 40 || it > 215 } && greys.size > 1)

        compose.onNodeWithText("重置").performClick()
        // After reset, no node described as Result is left.
        compose.onAllNodesWithContentDescription("Result").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        compose.backAsksFirst()
    }

    @Test
    fun aPhotoThatCannotBeReadEndsInTheLoadError() {
        // Writes plain text under an image file name; mkdirs creates the Camera folder first.
        File(app.media, "Camera/photo.png").apply { parentFile.mkdirs() }.writeText("no image")
        compose.pickNewestPhotoIn("卡通照片")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("图片加载失败").fetchSemanticsNodes().isNotEmpty() }
    }
}
