/*
 * Drives the multi-picker straight on MainActivity with two to three picks allowed, checks both
 * refusals by their toasts, then maps the handed-on URIs back to display names through the content
 * resolver to prove the pick order. The media permissions are granted up front, so no permission
 * screen comes between.
 */
package com.evrimex.aimage.image

import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import com.renrevik.imagebasic.ImageMultiplePicker
import com.renrevik.imagebasic.imagePermissions
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ImageMultiplePicker, a public call of imagebasic that nothing in the app calls yet, on MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ImageMultiplePickerTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain runs the app rule outside the compose rule, so its setup is done before the
     * activity launches and it is torn down after the activity closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun picksBetweenMinAndMaxInPickOrderWithHints() {
        // daysAgo makes p1 the newest and p4 the oldest, so a newest-first grid holds p1, p2, p3,
        // p4 as cells 0 to 3.
        for (day in 1..4) app.addImage("Camera", "p$day.png", 32, 24, daysAgo = day) { _, _ -> 0xFF808080.toInt() }
        shadowOf(compose.activity.application).grantPermissions(*imagePermissions.toTypedArray())
        var picked: List<Uri>? = null
        compose.runOnUiThread {
            compose.activity.setContent { ImageMultiplePicker(navigateUp = {}, onPick = { picked = it }, minCount = 2, maxCount = 3) }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Check").fetchSemanticsNodes().size == 4 }
        val cells = compose.onAllNodesWithContentDescription("Check")

        cells[2].performClick()
        // One pick is below minCount 2, so confirming is refused with the first toast and onPick
        // is not called.
        compose.onNodeWithText("1/3 确定").performClick()
        compose.waitForToast("照片数量不够", 1)
        cells[0].performClick()
        cells[1].performClick()
        // The fourth pick goes past maxCount 3 and gives the second toast, so three stay picked,
        // as the "3/3" label then shows.
        cells[3].performClick()
        compose.waitForToast("超过最大可选择数", 2)
        compose.onNodeWithText("3/3 确定").performClick()

        val names = picked!!.map { uri ->
            compose.activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
                .use { it.moveToFirst(); it.getString(0) }
        }
        // Cells were picked as 2, 0, 1 (cell 3 refused), which are p3, p1 and p2, so the list
        // keeps pick order and not grid order.
        assertEquals(listOf("p3.png", "p1.png", "p2.png"), names)
    }
}
