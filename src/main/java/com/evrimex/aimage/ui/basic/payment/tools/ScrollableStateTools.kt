/*
 * Scrolls a ScrollableState forward by SCROLL_DX pixels in one linear animated step while blocking
 * user input; callers repeat it for continuous motion.
 */
package com.evrimex.aimage.ui.basic.payment.tools

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollableState

const val SCROLL_DX = 200f

suspend fun ScrollableState.autoScroll(
    animationSpec: AnimationSpec<Float> = tween(
        800,
        delayMillis = 0,
        easing = LinearEasing
    )
) {
    var previousValue = 0f
    scroll(scrollPriority = MutatePriority.PreventUserInput) {
        animate(
            initialValue = 0f,
            targetValue = SCROLL_DX,
            initialVelocity = 0f,
            animationSpec = animationSpec,
        ) { value, velocity ->
            // Scroll only by the change since the previous frame
            val consumed = this.scrollBy(value - previousValue)
            // Adding what was consumed rather than value carries unscrolled distance forward: if
            // value is 50 and only 30 is consumed, previousValue becomes 30, so the next frame at
            // 80 asks for 50.
            previousValue += consumed
        }
    }
}
