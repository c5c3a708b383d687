/*
 * Follows a new user from Home into a tool's picker. It passes the permission request, checks the
 * date-grouped list and the album view, and hands a photo on to the tool page. A second tool's
 * picker then shows that photos come newest first. The picked photo is recognised only by its
 * shape, since each test image is landscape or portrait.
 */
package com.evrimex.aimage.image

import android.text.format.DateFormat
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import com.evrimex.aimage.reachHomeWithStoredFlags
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePickerTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Compares the laid-out width and height of the shown image node, so the 64×48 photo reads as
     * landscape and the 48×64 ones as portrait.
     */
    private fun shownImageIsLandscape() = compose.onNodeWithContentDescription("Image").fetchSemanticsNode().size
        .let { it.width > it.height }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun asksPermissionListsByDateAndFoldersAndHandsOnThePick() {
        // Newest first: one landscape photo today, ten portrait ones yesterday, one in "Old" three days ago.
        app.addImage("Camera", "new.png", 64, 48) { _, _ -> 0xFF3366AA.toInt() }
        for (i in 1..10) app.addImage("Camera", "c$i.png", 48, 64, daysAgo = 1) { _, _ -> 0xFF808080.toInt() }
        val old = app.addImage("Old", "old.png", 48, 64, daysAgo = 3) { _, _ -> 0xFF000000.toInt() }

        compose.reachHomeWithStoredFlags()
        compose.onNodeWithText("一键抠图").performClick()
        waitForText("图片存取权限申请")
        compose.onNodeWithText("授予权限").performClick()
        // Robolectric records the permission request but never answers it. The test grants what
        // was asked and then delivers the result itself on the UI thread. The IntArray is all
        // zeros, which is PackageManager.PERMISSION_GRANTED for every permission.
        val request = shadowOf(compose.activity).lastRequestedPermission
        shadowOf(compose.activity.application).grantPermissions(*request.requestedPermissions)
        compose.runOnUiThread {
            compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        }

        // Photos by date: "最近", then a date header where the twelfth photo starts another day.
        waitForText(DateFormat.format("MMMdd日 E", old.lastModified()).toString())
        compose.onNodeWithText("最近").assertExists()
        // Twelve cells are 1 photo from today, 10 from yesterday and 1 in "Old".
        compose.photoCells().assertCountEquals(12)

        // Albums: "Old" opens its one photo; back returns to the albums.
        compose.onNodeWithText("相册").performClick()
        waitForText("Old")
        compose.onNodeWithText("Camera").assertExists()
        // The click is made 40 px above the top of the "Old" label, on what is drawn above it, not
        // on the text.
        compose.onNodeWithText("Old").performTouchInput { click(Offset(centerX, -40f)) }
        // "Camera" vanishing shows that the album list has been left for the album's own photos.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Camera").fetchSemanticsNodes().isEmpty() }
        compose.photoCells().assertCountEquals(1)
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Camera")

        // Its photo handed on: the page shows it (portrait).
        compose.onNodeWithText("Old").performTouchInput { click(Offset(centerX, -40f)) }
        compose.waitUntil(10_000) { compose.photoCells().fetchSemanticsNodes().size == 1 }
        compose.photoCells()[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Image").fetchSemanticsNodes().isNotEmpty() }
        // old.png is 48×64, so it shows as portrait.
        assertTrue(!shownImageIsLandscape())
        // Returns Home so that another tool can be opened from there.
        compose.backAsksFirst()

        // The newest photo comes first (landscape), in another tool's picker.
        compose.onNodeWithText("超分辨率").performClick()
        // More than one cell shows that this picker lists all photos, not only the "Old" album
        // opened before.
        compose.waitUntil(10_000) { compose.photoCells().fetchSemanticsNodes().size > 1 }
        compose.photoCells()[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Image").fetchSemanticsNodes().isNotEmpty() }
        // new.png is the only 64×48 photo and was added today, so landscape proves that cell 0 is
        // the newest.
        assertTrue(shownImageIsLandscape())
    }
}
