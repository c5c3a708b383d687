package com.renrevik.imageservice.states

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun redoEmitter(
    state: LamaCleanerState,
    collector: FlowCollector<String?>
) {
    // Emits null when no entry follows cleanerIndex.
    val url = state.cacheList
        .getOrNull(
            state.cleanerIndex + 1
        )
    collector.emit(url)
}
