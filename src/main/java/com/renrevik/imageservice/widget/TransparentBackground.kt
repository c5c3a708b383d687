/*
 * Fills the area behind a composable with a white-and-gray checkerboard, resizing cells so a whole
 * number of them spans the area exactly.
 */
package com.renrevik.imageservice.widget

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.roundToInt

private const val IDEAL_SPACE_HEIGHT = 25f
private const val IDEAL_SPACE_WIDTH = 20f

/**
 * Drawn behind the content, so the content paints over the pattern.
 */
fun Modifier.withTransparentBackground() =
    drawBehind {
        drawTransparentBackground()
    }

// Draws a checkerboard pattern commonly used to indicate transparency
fun DrawScope.drawTransparentBackground() {
    val gray = Color(0xFFDDDDDD)
    // Rounds to the nearest count: width 110 gives 5.5, so 6 columns. Under 10 pixels it rounds to
    // 0 and nothing is drawn.
    val horizontalSpacesCount = (size.width / IDEAL_SPACE_WIDTH).roundToInt()
    val verticalSpacesCount = (size.height / IDEAL_SPACE_HEIGHT).roundToInt()

    // Cells stretch to fill the width exactly: 110 / 6 ≈ 18.33.
    val spaceWidth = size.width / horizontalSpacesCount
    val spaceHeight = size.height / verticalSpacesCount

    // Row-plus-column parity alternates the colors, with the top-left cell white.
    repeat(verticalSpacesCount) { row ->
        repeat(horizontalSpacesCount) { column ->
            val topLeftColor = if ((row + column) % 2 == 0) Color.White else gray
            drawRect(
                color = topLeftColor,
                topLeft = Offset(
                    x = column * spaceWidth,
                    y = row * spaceHeight
                ),
                size = Size(spaceWidth, spaceHeight)
            )
        }
    }

}
