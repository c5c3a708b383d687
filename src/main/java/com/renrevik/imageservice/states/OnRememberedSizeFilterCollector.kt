package com.renrevik.imageservice.states

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

internal class OnRememberedSizeFilterCollector constructor(
    private val collector: FlowCollector<IntSize>
) : FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        // Only IntSize.Zero is dropped; a size with a single zero side still passes.
        val condition = value != IntSize.Zero
        if (condition) collector.emit(value)
    }
}
