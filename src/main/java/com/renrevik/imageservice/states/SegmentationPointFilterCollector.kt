/*
 * Passes offsets on only when the state has a display size and a bitmap with positive width and
 * height.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.flow.FlowCollector

/** 推送可用的分割点坐标。 */
class SegmentationPointFilterCollector(
    private val collector: FlowCollector<Offset>,
    private val state: LamaCleanerState,
) : FlowCollector<Offset> {
    override suspend fun emit(value: Offset) {
        // The mapping step divides by this size, so an unset size drops the point.
        if (state.imageSize == IntSize.Zero) return
        if (state.imageBitmap.width <= 0 || state.imageBitmap.height <= 0) return
        collector.emit(value)
    }
}
