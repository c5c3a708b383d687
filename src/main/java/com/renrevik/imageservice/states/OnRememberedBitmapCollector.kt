/*
 * Turns each available size into a bitmap of the image at state.imageUri, fitted inside that size
 * with its aspect ratio kept. The fitted size is stored in state.imageSize before the bitmap is
 * decoded at that size and emitted downstream.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toIntSize
import androidx.compose.ui.unit.toSize
import com.renrevik.imagebasic.extension.getImageSizeFromUri
import com.renrevik.imagebasic.extension.uriToImageBitmapMaxSize
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

internal class OnRememberedBitmapCollector(
    private val collector: FlowCollector<ImageBitmap>,
    private val state: LamaCleanerState
) : FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        val size =
            state.context
                .getImageSizeFromUri(state.imageUri)
        // Fit the image into the available size, keeping its aspect ratio
        val widthRatio = value.width.toFloat() / size.width
        val heightRatio = value.height.toFloat() / size.height
        // Taking the smaller ratio keeps both sides inside the bounds; for example, a 2000x1000
        // image in a 1000x1000 box gives ratios 0.5 and 1.0, so 0.5, which yields 1000x500.
        val ratio = min(widthRatio, heightRatio)
        val updatedSize = (size
            .toSize()
            .times(ratio)
            .toIntSize())
        // InteractiveSegmentationMapCollector later scales masks to this value, so they line up
        // with the emitted bitmap.
        state.imageSize = updatedSize
        state.context
            .uriToImageBitmapMaxSize(state.imageUri, updatedSize)
            .let { collector.emit(it) }
    }
}
