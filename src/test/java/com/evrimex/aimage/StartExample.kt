package com.evrimex.aimage

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start example (README): launches MainActivity against the stub service, lets it settle and
 * writes what the screen shows to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test
    fun start() {
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        view.draw(canvas)
        // Dialogs (the privacy dialog) have windows of their own, centred on the screen.
        for (dialog in ShadowDialog.getShownDialogs()) {
            val dialogView = dialog.window!!.decorView
            canvas.save()
            canvas.translate((shot.width - dialogView.width) / 2f, (shot.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
            canvas.restore()
        }
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start example: wrote target/start.png (${shot.width}x${shot.height})")
    }
}
