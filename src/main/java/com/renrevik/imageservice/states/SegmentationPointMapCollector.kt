/*
 * Turns each touch offset into a bitmap pixel point, marks the state as Processing, appends the
 * point to the state's list and emits that list downstream.
 */
package com.renrevik.imageservice.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

import com.renrevik.imageservice.widget.AIImageProcessStatus

import kotlinx.coroutines.flow.FlowCollector

import kotlin.math.roundToInt

/** 将手势偏移量映射为实际点位。 */
class SegmentationPointMapCollector(
    private val collector: FlowCollector<SnapshotStateList<IntOffset>>,
    private val state: LamaCleanerState,
) : FlowCollector<Offset> {
    override suspend fun emit(value: Offset) {
        state.processStatus = AIImageProcessStatus.Processing
        // Scales view coordinates to bitmap pixels: x 150 in a 300-wide view over a 1000-wide
        // bitmap gives 500.
        state.segmentPoints.add(
            IntOffset(
                ((value.x / state.imageSize.width) * state.imageBitmap.width).roundToInt(),
                ((value.y / state.imageSize.height) * state.imageBitmap.height).roundToInt(),
            )
        )
        collector.emit(state.segmentPoints)
    }
}
