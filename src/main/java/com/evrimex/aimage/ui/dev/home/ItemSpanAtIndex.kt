/*
 * Adapts a per-item span function to the grid's index-based span callback. It fetches the item at
 * the index and passes the span scope on unchanged; an out-of-range index throws.
 */
package com.evrimex.aimage.ui.dev.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanAtIndex(
  private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span.invoke(scope, items.get(index))
  }
}
