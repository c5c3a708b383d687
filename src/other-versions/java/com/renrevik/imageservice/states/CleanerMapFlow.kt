/*
 * Adapts an untyped upstream flow into a flow of ImageBitmap by routing each collect through a
 * CleanerMapCollector built with the caller's collector, the shared state and a coroutine scope.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CleanerMapFlow(
    private val flow: Flow<Any>,
    private val state: LamaCleanerState,
    private val scope: CoroutineScope,
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(
            CleanerMapCollector(
                collector = collector,
                state = state,
                scope = scope,
            )
        )
    }
}
