package com.evrimex.aimage.ui.dev.home

class ItemContentTypeAtIndex(
  `contentType`: (Any?) -> Any?,
  `items`: List<Any?>,
) : Function1<Int, Any?> {
  private val `contentType`: (Any?) -> Any? = `contentType`

  private val `items`: List<Any?> = `items`

  /**
   * Returns the content type of the item at index; index must be in range.
   */
  override fun invoke(index: Int): Any? {
    val contentType = this.`contentType`
    val items = this.`items`
    return contentType.invoke(items.get(index))
  }
}
