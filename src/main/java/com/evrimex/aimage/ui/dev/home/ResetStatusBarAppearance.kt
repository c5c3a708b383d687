package com.evrimex.aimage.ui.dev.home

import android.view.View
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat

// Restores dark status bar icons when the screen leaves composition
class ResetStatusBarAppearance(
  private val window: Window,
  private val view: View,
) : DisposableEffectResult {
  override fun dispose() {
    // False marks the status bar background as dark, so light icons are drawn; runs on leaving
    // composition or key change.
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
  }
}
