/*
 * Keeps a lazy list scrolling forward in repeated animated steps until the calling coroutine scope
 * is cancelled.
 */
package com.evrimex.aimage.ui.basic.payment

import androidx.compose.foundation.lazy.LazyListState
import com.evrimex.aimage.ui.basic.payment.tools.autoScroll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.autoScrollColumn(columnState: LazyListState) {
    while (isActive) {
        columnState.autoScroll()
    }
}
