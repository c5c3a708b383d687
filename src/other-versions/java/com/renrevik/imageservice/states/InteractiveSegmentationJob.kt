/*
 * Runs segmentation for a click at (x, y) through the filter, list and map flow stages. Errors go
 * to interactiveSegmentationCatch, and collectLatest cancels handling of an older result when a
 * newer one arrives.
 */
package com.renrevik.imageservice.states

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

internal suspend inline fun interactiveSegmentationJob(
    state: LamaCleanerState,
    x: Float,
    y: Float
) {
    InteractiveSegmentationFlow(x, y)
        .let { InteractiveSegmentationFilterFlow(it, state) }
        .let { InteractiveSegmentationListFlow(it, state) }
        .let { InteractiveSegmentationMapFlow(it, state) }
        .catch { interactiveSegmentationCatch(state, it) }
        .collectLatest {
            interactiveSegmentationCollect(state, it)
        }
}
