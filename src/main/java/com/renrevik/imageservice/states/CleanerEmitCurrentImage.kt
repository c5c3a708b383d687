/*
 * Emits the image currently held in LamaCleanerState to the given flow collector, once per call.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector

internal class CleanerEmitCurrentImage(private val state: LamaCleanerState) {

    suspend fun invoke(collector: FlowCollector<ImageBitmap>) {
        collector.emit(state.imageBitmap)
    }
}
