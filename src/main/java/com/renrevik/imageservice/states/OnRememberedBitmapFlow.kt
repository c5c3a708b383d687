/*
 * Adapts a flow of sizes into a flow of image bitmaps. Each downstream collector is wrapped in an
 * OnRememberedBitmapCollector that shares this state, and every collection collects the upstream
 * flow again.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OnRememberedBitmapFlow(
    private val flow: Flow<IntSize>,
    private val state: LamaCleanerState
) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        flow.collect(
            OnRememberedBitmapCollector(
                collector = collector,
                state = state
            )
        )
    }
}
