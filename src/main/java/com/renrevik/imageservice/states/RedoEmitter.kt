/*
 * Emits the cache entry after cleanerIndex, or null when no later entry exists.
 */
package com.renrevik.imageservice.states

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun redoEmitter(
    state: LamaCleanerState,
    collector: FlowCollector<String?>
) {
    collector.emit(state.cacheList.getOrNull(state.cleanerIndex + 1))
}
