package com.evrimex.aimage.ui.dev.home

// Default content type: every item has none
object NullContentType : Function1<Any?, Nothing?> {
  /**
   * Null for every item puts all cells in one shared content type.
   */
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
