package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.FlowCollector

class CleanerFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Images with zero width or height are dropped, so downstream never receives an empty
        // bitmap.
        if ((value as ImageBitmap).width > 0 && (value).height > 0) {
            downstream.emit(value)
        }
    }
}
