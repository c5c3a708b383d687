/*
 * Gives the path of the history entry before the current one, or null at the start.
 */
package com.renrevik.imageservice.states

internal fun LamaCleanerState.undoSource() = cacheList.getOrNull(cleanerIndex - 1)
