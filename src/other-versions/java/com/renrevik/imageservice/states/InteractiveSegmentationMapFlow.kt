/*
 * Turns a flow of click lists into a flow of scaled mask bitmaps. The upstream flow is collected
 * through an InteractiveSegmentationMapCollector that is bound to the caller's collector and the
 * shared state, so the click lists are processed one at a time in order.
 */
package com.renrevik.imageservice.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InteractiveSegmentationMapFlow(
    private val flow: Flow<SnapshotStateList<IntOffset>>,
    private val state: LamaCleanerState
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(
            InteractiveSegmentationMapCollector(
                collector = collector,
                state = state
            )
        )
    }
}
