/*
 * Adapts a per-item content-type function so it can be called by grid index instead.
 */
package com.renrevik.imagebasic

internal class ImageDatePickContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
