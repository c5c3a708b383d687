/*
 * Collects the upstream image flow through CleanerFilterCollector, so downstream collectors never
 * receive images with zero width or height.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CleanerFilterFlow(private val upstream: Flow<ImageBitmap>) : Flow<ImageBitmap> {
    override suspend fun collect(collector: FlowCollector<ImageBitmap>) {
        upstream.collect(CleanerFilterCollector(collector))
    }
}
