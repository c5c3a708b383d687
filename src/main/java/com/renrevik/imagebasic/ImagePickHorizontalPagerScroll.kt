/*
 * Holds a pager state and a target page; invoking it suspends while the pager animates to that
 * page.
 */
package com.renrevik.imagebasic

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ImagePickHorizontalPagerScroll(
    private val pagerState: PagerState,
    private val index: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(index)
    }
}
