/*
 * Adapts an offset flow into a flow of point lists: each collect runs upstream through
 * SegmentationPointMapCollector, which emits the state's list after adding each new point.
 */
package com.renrevik.imageservice.states

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 生成分割点位集合的源头。 */
class SegmentationPointMapFlow(
    private val flow: Flow<Offset>,
    private val state: LamaCleanerState,
) : Flow<SnapshotStateList<IntOffset>> {
    override suspend fun collect(collector: FlowCollector<SnapshotStateList<IntOffset>>) {
        flow.collect(SegmentationPointMapCollector(collector, state))
    }
}
