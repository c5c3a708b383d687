/*
 * Wraps a collector and forwards only images whose width and height are both above zero, silently
 * dropping all others.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector

class CleanerFilterCollector(private val downstream: FlowCollector<ImageBitmap>) : FlowCollector<ImageBitmap> {
    override suspend fun emit(value: ImageBitmap) {
        if (value.width > 0 && value.height > 0) {
            downstream.emit(value)
        }
    }
}
