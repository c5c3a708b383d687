/*
 * Applies a new result image to the shared state: caches it, displays it, calls canvasClear, and
 * only then sets status to Success.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import com.renrevik.imageservice.widget.AIImageProcessStatus

internal class CleanerSuccessHandler(private val state: LamaCleanerState) {

    suspend operator fun invoke(newImage: ImageBitmap) {
        state.cacheImage(newImage)
        state.imageBitmap = newImage
        state.canvasClear()
        state.processStatus = AIImageProcessStatus.Success
    }
}
