package com.evrimex.aimage.ui.dev.home

class ItemKeyAtIndex(
  `key`: (Any?) -> Any?,
  `items`: List<Any?>,
) : Function1<Int, Any?> {
  private val `key`: (Any?) -> Any? = `key`

  private val `items`: List<Any?> = `items`

  /**
   * index must be within items; key is given the item, not the index.
   */
  override fun invoke(index: Int): Any? {
    val key = this.`key`
    val items = this.`items`
    return key.invoke(items.get(index))
  }
}
