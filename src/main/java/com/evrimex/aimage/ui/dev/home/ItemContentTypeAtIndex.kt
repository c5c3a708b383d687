/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.evrimex.aimage.ui.dev.home

class ItemContentTypeAtIndex(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType.invoke(items.get(index))
  }
}
