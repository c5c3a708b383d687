package com.evrimex.aimage.ui.dev.home

import com.evrimex.aimage.navigation.TrialRoute

/**
 * Click action bound to one item: invoking it sends that item's route to onNavigateTo.
 */
internal class NavigateToEffectAction(
  `onNavigateTo`: (TrialRoute) -> Unit,
  `item`: AIEffectItem,
) : Function0<Unit> {
  private val `onNavigateTo`: (TrialRoute) -> Unit = `onNavigateTo`

  private val `item`: AIEffectItem = `item`

  override fun invoke() {
    val onNavigateTo = this.onNavigateTo
    val item = this.`item`
    onNavigateTo.invoke(item.route)
  }
}
