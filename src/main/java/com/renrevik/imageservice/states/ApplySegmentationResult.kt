/*
 * Stores a finished segmentation bitmap on the state, then marks the process status as Success.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap

import com.renrevik.imageservice.widget.AIImageProcessStatus

/** 应用分割结果并标记成功。 */
internal fun LamaCleanerState.applySegmentationResult(bitmap: ImageBitmap) {
    segmentationImageBitmap = bitmap
    processStatus = AIImageProcessStatus.Success
}
