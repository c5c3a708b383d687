/*
 * Makes the given bitmap the state's current image and resets processStatus to Empty, which clears
 * any earlier processing status.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import com.renrevik.imageservice.widget.AIImageProcessStatus

internal suspend inline fun onRememberedBitmapHandler(
    state: LamaCleanerState,
    bitmap: ImageBitmap,
) {
    state.imageBitmap = bitmap
    state.processStatus = AIImageProcessStatus.Empty
}
