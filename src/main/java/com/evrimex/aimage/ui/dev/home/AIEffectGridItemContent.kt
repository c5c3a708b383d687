/*
 * Draws one grid cell for the element at the given index. The element is cast to AIEffectItem and
 * its image is painted at full width. A tap hands the item's route to the navigation callback
 * through NavigateToEffectAction.
 */
package com.evrimex.aimage.ui.dev.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.evrimex.aimage.navigation.TrialRoute

// Grid cell: the effect's image, opening its trial screen when tapped
class AIEffectGridItemContent(
  private val items: List<Any?>,
  private val onNavigateTo: (TrialRoute) -> Unit,
) {
  @Composable
  operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    // Every element reached here must be an AIEffectItem; any other value, null included, makes
    // this cast throw.
    val item = items.get(index) as AIEffectItem
    val painter = painterResource(item.imageRes)
    val contentScale = ContentScale.FillWidth
    val modifier = Modifier.fillMaxWidth()
    // Keyed on both callback and item, so the same click action survives recompositions until
    // either changes.
    val onClick = remember(onNavigateTo, item) { NavigateToEffectAction(onNavigateTo, item) }
    Image(
      painter,
      contentDescription = null,
      modifier = modifier.clickable(onClick = onClick),
      contentScale = contentScale,
    )
  }
}
