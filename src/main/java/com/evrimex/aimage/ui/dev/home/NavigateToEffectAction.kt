/*
 * Click handler that, when invoked, sends the captured item's route to the navigation callback.
 */
package com.evrimex.aimage.ui.dev.home

import com.evrimex.aimage.navigation.TrialRoute

internal class NavigateToEffectAction(
  private val onNavigateTo: (TrialRoute) -> Unit,
  private val item: AIEffectItem,
) : Function0<Unit> {
  override fun invoke() {
    onNavigateTo.invoke(item.route)
  }
}
