/*
 * Maps a grid index to its item's non-null key through the supplied selector.
 */
package com.renrevik.imagebasic

internal class ImageFolderKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
