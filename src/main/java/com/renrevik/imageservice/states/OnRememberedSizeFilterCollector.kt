/*
 * Forwards a size only when it is not IntSize.Zero, so an unmeasured layout never makes an image
 * get fitted to 0x0.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

internal class OnRememberedSizeFilterCollector(
    private val collector: FlowCollector<IntSize>
) : FlowCollector<IntSize> {
    override suspend fun emit(value: IntSize) {
        if (value != IntSize.Zero) collector.emit(value)
    }
}
