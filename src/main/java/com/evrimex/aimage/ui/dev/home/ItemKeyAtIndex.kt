/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.evrimex.aimage.ui.dev.home

class ItemKeyAtIndex(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return key.invoke(items.get(index))
  }
}
