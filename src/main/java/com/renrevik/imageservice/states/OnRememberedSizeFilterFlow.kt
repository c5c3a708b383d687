/*
 * Wraps a size flow so that collecting it drops IntSize.Zero values. Each collection wraps the
 * caller's collector in an OnRememberedSizeFilterCollector around the upstream flow.
 */
package com.renrevik.imageservice.states

import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OnRememberedSizeFilterFlow(
    private val flow: Flow<IntSize>
) : Flow<IntSize> {
    override suspend fun collect(collector: FlowCollector<IntSize>) {
        flow.collect(
            OnRememberedSizeFilterCollector(
                collector = collector
            )
        )
    }
}
