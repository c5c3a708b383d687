/*
 * Suspends while the anchored draggable state animates to the given drag value.
 */
package com.evrimex.aimage.ui.dev.home

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo

internal suspend fun AnchoredDraggableState<DragValue>.animateDragValue(dragValue: DragValue) {
    animateTo(dragValue)
}
