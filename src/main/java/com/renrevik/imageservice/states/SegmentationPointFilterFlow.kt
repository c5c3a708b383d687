/*
 * Wraps an offset flow so each collect runs upstream through SegmentationPointFilterCollector,
 * which reads the state afresh for every point.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 分割点过滤入口，仅放行有效触点。 */
class SegmentationPointFilterFlow(
    private val flow: Flow<Offset>,
    private val state: LamaCleanerState,
) : Flow<Offset> {
    override suspend fun collect(collector: FlowCollector<Offset>) {
        flow.collect(SegmentationPointFilterCollector(collector, state))
    }
}
