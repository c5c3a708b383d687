package com.evrimex.aimage.ui.dev.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable

internal class DragHandleIcon(`dragValue`: DragValue) {
  private val `dragValue`: DragValue = `dragValue`

  @Composable
  operator fun invoke() {
    val dragValue = this.dragValue
    // A different dragValue on recomposition animates the switch between arrow icons.
    AnimatedContent(dragValue, label = "on drag anime", content = HomeScreenIcons.dragArrowIcon)
  }
}
