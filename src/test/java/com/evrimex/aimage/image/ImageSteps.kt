package com.evrimex.aimage.image

import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.evrimex.aimage.MainActivity
import com.evrimex.aimage.reachHomeWithStoredFlags
import com.renrevik.imagebasic.imagePermissions
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

typealias AppCompose = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** A test image's pixels: light grey, with dark grey squares 121 px wide at the given centres. */
fun squares(vararg centres: Pair<Int, Int>) = { x: Int, y: Int ->
    if (centres.any { (cx, cy) -> x in cx - 60..cx + 60 && y in cy - 60..cy + 60 }) 0xFF3C3C3C.toInt() else 0xFFC8C8C8.toInt()
}

fun luminance(argb: Int) = (argb shr 16 and 0xFF) * 0.299 + (argb shr 8 and 0xFF) * 0.587 + (argb and 0xFF) * 0.114

/** The picker's photo cells: clickable, with no text or description. */
fun AppCompose.photoCells() =
    onAllNodes(hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true))

/** A new user with the image permission given: Home, [tool] (its trial), the newest photo picked. */
fun AppCompose.pickNewestPhotoIn(tool: String) {
    reachHomeWithStoredFlags()
    shadowOf(activity.application).grantPermissions(*imagePermissions.toTypedArray())
    onNodeWithText(tool).performClick()
    waitUntil(10_000) { photoCells().fetchSemanticsNodes().isNotEmpty() }
    photoCells()[0].performClick()
}

/** As [pickNewestPhotoIn], with the photo's page loaded. */
fun AppCompose.openToolOnNewestPhoto(tool: String) {
    pickNewestPhotoIn(tool)
    waitUntil(10_000) { onAllNodesWithContentDescription("Image").fetchSemanticsNodes().isNotEmpty() }
}

/** Waits for the [count]th toast to be [text]; toasts posted to the main looper run only when it is idled. */
fun AppCompose.waitForToast(text: String, count: Int) = waitUntil(10_000) {
    ShadowLooper.idleMainLooper()
    ShadowToast.shownToastCount() == count && ShadowToast.getTextOfLatestToast() == text
}

fun AppCompose.waitForSavedToast(count: Int = 1) = waitForToast("照片已保存至相册...", count)

fun AppCompose.pressBack() = activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

/** Back on a tool page asks first: keeping on stays, confirming returns Home. */
fun AppCompose.backAsksFirst() {
    pressBack()
    onNodeWithText("작업 유지").performClick()
    waitForIdle()
    onNodeWithText("AI魔术工具").assertDoesNotExist()
    pressBack()
    onNodeWithText("이전 화면으로 이동").performClick()
    waitUntil(10_000) { onAllNodesWithText("AI魔术工具").fetchSemanticsNodes().isNotEmpty() }
}

/** The images saved to the media store (visible there, so no longer pending), decoded. */
fun AppCompose.savedImages(): List<BufferedImage> {
    val resolver = activity.contentResolver
    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    return resolver.query(uri, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use {
        generateSequence { if (it.moveToNext()) it.getLong(0) to it.getString(1) else null }.toList()
    }.filter { (_, name) -> name.startsWith("PS") }
        .map { (id, _) -> resolver.openInputStream(android.content.ContentUris.withAppendedId(uri, id))!!.use(ImageIO::read) }
}
