/*
 * Default key selector that returns null for every item, so no key is supplied.
 */
package com.renrevik.imagebasic

internal object ImageDatePickKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
