/*
 * Shows the drag arrow for its DragValue, with AnimatedContent animating the switch when that
 * value changes.
 */
package com.evrimex.aimage.ui.dev.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable

internal class DragHandleIcon(private val dragValue: DragValue) {
  @Composable
  operator fun invoke() {
    AnimatedContent(dragValue, label = "on drag anime", content = HomeScreenIcons.dragArrowIcon)
  }
}
