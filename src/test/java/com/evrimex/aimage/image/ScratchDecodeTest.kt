package com.evrimex.aimage.image

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.evrimex.aimage.AppRule
import com.evrimex.aimage.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScratchDecodeTest {
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun explore() {
        app.addImage("Camera", "photo.png", 640, 480, pixel = squares(320 to 240))
        compose.openToolOnNewestPhoto("一键抠图")
        compose.onNodeWithText("去除背景").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Result").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("保存").performClick()
        var n = 0
        runCatching { compose.waitUntil(5_000) { n++; if (n % 20 == 0) println("W$n ${ShadowToast.getTextOfLatestToast()} " + app.media.walk().toList().map { it.name }); ShadowToast.getTextOfLatestToast() == "照片已保存至相册..." } }.onFailure { println("WAIT FAILED $n") }
        for (i in 0..3) {
            Thread.sleep(300); compose.waitForIdle()
            println("T$i toast=${ShadowToast.getTextOfLatestToast()} shown=${ShadowToast.shownToastCount()} files=" + app.media.walk().toList().map { it.name })
        }
        println(compose.onAllNodes(isRoot()).printToString(100))
    }
}
