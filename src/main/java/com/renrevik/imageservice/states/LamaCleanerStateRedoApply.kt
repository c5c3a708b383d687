/*
 * Moves one step forward in history, shows the decoded image, clears strokes and mask, and resets
 * the status to Empty.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap

import com.renrevik.imageservice.widget.AIImageProcessStatus

internal fun LamaCleanerState.redoApply(bitmap: ImageBitmap) {
    cleanerIndex += 1
    imageBitmap = bitmap
    canvasClear()
    processStatus = AIImageProcessStatus.Empty
}
