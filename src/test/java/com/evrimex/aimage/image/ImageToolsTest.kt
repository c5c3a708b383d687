/*
 * Runs one test per image tool over the same path. A 640×480 photo with one dark centred square is
 * added, the tool's action is run against the stub service and the result is saved. The saved file
 * is then checked with that tool's predicate. Reset brings the source image back, and an
 * unreachable service address must give the error dialog before Back returns Home.
 */
package com.evrimex.aimage.image

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.IntSize
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import com.renrevik.concentrate.service.SERVICE_URL_PROPERTY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage

/** Remove background, super resolution, colourise and face restoration: one page, one path. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageToolsTest(
    private val tool: String,
    private val action: String,
    private val save: String,
    private val made: (result: BufferedImage, shown: IntSize) -> Boolean,
) {
    /**
     * Each row holds the tool's Home label, its action and save buttons, and a predicate over the
     * saved image and the shown Result size. For remove background, the light corner (200) and the
     * dark square (60) are 140 apart, over the stub's 48, so the corner turns clear and the centre
     * stays opaque. For colourise, the centre luminance of 60 becomes red 100 and blue 36, a gap
     * of 64. For face restoration, sharpening lifts the light pixels beside the square's edge
     * above 240.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun tools() = listOf(
            arrayOf("一键抠图", "去除背景", "保存", { r: BufferedImage, _: IntSize ->
                r.getRGB(0, 0) ushr 24 == 0 && r.getRGB(r.width / 2, r.height / 2) ushr 24 == 255 }),
            arrayOf("超分辨率", "超分辨率", "保存", { r: BufferedImage, shown: IntSize ->
                r.width == 2 * shown.width && r.height == 2 * shown.height }),
            arrayOf("黑白上色", "开始消除", "保存", { r: BufferedImage, _: IntSize ->
                r.getRGB(r.width / 2, r.height / 2).let { (it shr 16 and 0xFF) - (it and 0xFF) > 30 } }),
            arrayOf("脸部修复", "修复", "导出", { r: BufferedImage, _: IntSize ->
                (0 until r.width).any { luminance(r.getRGB(it, r.height / 2)) > 240 } }),
        )
    }

    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun picksProcessesSavesResetsAndShowsErrors() {
        // squares(320 to 240) puts a dark 121 px square at the exact centre, so the predicates can
        // read it at width/2 and height/2.
        app.addImage("Camera", "photo.png", 640, 480, pixel = squares(320 to 240))
        compose.openToolOnNewestPhoto(tool)
        // Save stays disabled until a result exists.
        compose.onNodeWithText(save).assertIsNotEnabled()

        compose.onNodeWithText(action).performClick()
        // Twenty seconds allow for the round trip to the stub service.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Result").fetchSemanticsNodes().isNotEmpty() }
        // The action stays disabled while a result is shown, and only reset enables it again.
        compose.onNodeWithText(action).assertIsNotEnabled()
        // The shown size is kept for the super resolution predicate, which expects the saved
        // result at twice these dimensions.
        val shown = compose.onNodeWithContentDescription("Result").fetchSemanticsNode().size

        compose.onNodeWithText(save).performClick()
        compose.waitForSavedToast()
        val saved = compose.savedImages()
        // savedImages keeps only files named "PS…" that are no longer pending, so one save gives
        // exactly one image.
        assertEquals(1, saved.size)
        assertTrue("result of $tool", made(saved[0], shown))

        compose.onNodeWithText("重置").performClick()
        compose.onNodeWithContentDescription("Image").assertExists()
        compose.onNodeWithText(action).assertIsEnabled()

        // Port 1 on the loopback address is given as the service URL, so the next request fails
        // and the server error message is shown.
        System.setProperty(SERVICE_URL_PROPERTY, "http://127.0.0.1:1")
        compose.onNodeWithText(action).performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("服务器出现问题，请稍后再试").fetchSemanticsNodes().isNotEmpty() }
        // Confirming the dialog closes it, as the next line checks.
        compose.onNodeWithText("확인").performClick()
        compose.onNodeWithText("服务器出现问题，请稍后再试").assertDoesNotExist()

        compose.backAsksFirst()
    }
}
