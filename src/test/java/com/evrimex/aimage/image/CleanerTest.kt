/*
 * Runs the watermark-cleaner tool on a photo with two dark squares. A brush stroke over the left
 * square and a segmentation tap on the right one each lead to a clean, sent as an /image/inpaint
 * request. Undo and redo are then checked by downloading the image after each and sampling both
 * squares. Each wait pairs the stub's request count for a path with the state of the page's
 * buttons.
 */
package com.evrimex.aimage.image

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CleanerTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun requests(path: String) = app.server.requests[path] ?: 0

    /**
     * assertIsEnabled throws when the node is disabled; runCatching turns that into false.
     */
    private fun enabled(node: SemanticsNodeInteraction) = runCatching { node.assertIsEnabled() }.isSuccess

    /** Waits for the [count]th request to [path] and then for the page to show [ready]. */
    private fun settled(path: String, count: Int, ready: () -> Boolean) =
        compose.waitUntil(20_000) { requests(path) == count && ready() }

    /** Whether each square (left, right; shown at x 80 and 230, y 120) is still dark in the saved image. */
    private fun savedSquaresDark(count: Int): List<Boolean> {
        compose.onNodeWithText("下载").performClick()
        compose.waitForSavedToast(count)
        // Takes the [count]th saved image from position count - 1.
        val saved = compose.savedImages()[count - 1]
        // A luminance under 100 counts as dark.
        return listOf(80, 230).map { luminance(saved.getRGB(it, 120)) < 100 }
    }

    @Test
    fun brushOrTapThenCleanWithUndoRedoAndDownload() {
        app.addImage("Camera", "photo.png", 640, 480, pixel = squares(160 to 240, 460 to 240))
        compose.openToolOnNewestPhoto("AI去水印")
        val image = compose.onNodeWithContentDescription("Image")
        // Waits for the image to have a width and for no dialog to remain before any touch is
        // sent.
        compose.waitUntil(10_000) { image.fetchSemanticsNode().size.width > 0 && compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        // The first two photo cells are taken as undo and redo.
        val (undo, redo) = compose.photoCells().let { it[0] to it[1] }
        val clean = compose.onNodeWithText("清除")
        // Clean is disabled until there is a stroke or a mask to use.
        clean.assertIsNotEnabled()

        // A brush stroke over the left square, then clean: image and stroke mask go to the service.
        image.performTouchInput { down(Offset(40f, 120f)); moveTo(Offset(80f, 120f)); moveTo(Offset(120f, 120f)); up() }
        clean.performClick()
        // After the first inpaint, undo is enabled and clean is disabled again, since the stroke
        // has been used.
        settled("/image/inpaint", 1) { enabled(undo) && !enabled(clean) }

        // A tap on the right square in segmentation mode: the service's mask, which clean then uses.
        compose.onNodeWithText("点击识别").performClick()
        image.performTouchInput { click(Offset(230f, 120f)) }
        // The segmentation reply supplies the mask, which enables clean.
        settled("/image/interactive_segmentation", 1) { enabled(clean) }
        clean.performClick()
        settled("/image/inpaint", 2) { !enabled(clean) }
        // Redo is disabled until something has been undone.
        redo.assertIsNotEnabled()

        undo.performClick()
        compose.waitUntil(10_000) { enabled(redo) }
        // One undo removes the second clean: the left square is cleaned and the right one is still
        // dark.
        assertEquals(listOf(false, true), savedSquaresDark(1))
        redo.performClick()
        compose.waitUntil(10_000) { !enabled(redo) }
        // Redo restores the second clean, so neither square is dark.
        assertEquals(listOf(false, false), savedSquaresDark(2))

        compose.backAsksFirst()
    }
}
