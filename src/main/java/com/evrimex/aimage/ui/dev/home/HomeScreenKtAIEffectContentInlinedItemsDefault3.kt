package com.evrimex.aimage.ui.dev.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Adapts a per-item span function to the grid's per-index form.
 */
class ItemSpanAtIndex(
  `span`: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  `items`: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  private val `span`: (LazyGridItemSpanScope, Any?) -> GridItemSpan = `span`

  private val `items`: List<Any?> = `items`

  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    val span = this.`span`
    val items = this.`items`
    // Throws for an index outside items, so the list must match the grid's item count.
    return span.invoke(scope, items.get(index))
  }
}
