/*
 * Draws the selected-tab background, sized to whichever tab is the current page.
 */
package com.renrevik.imagebasic

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize

class ImagePickTabRowSelectedBackground(
    private val selectedBackground: @Composable (DpSize) -> Unit,
    private val tabDpSizes: List<DpSize>,
    private val currentPage: Int,
) {
    @Composable
    operator fun invoke() {
        // currentPage must be a valid index into tabDpSizes, or the lookup throws.
        selectedBackground.invoke(tabDpSizes[currentPage])
    }
}
