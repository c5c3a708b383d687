/*
 * Binds the tab sizes to a composable background lambda, which draws them when this object is
 * invoked.
 */
package com.renrevik.imagebasic

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize

class ImagePickTabRowBackgroundPlaceables(
    private val normalBackground: @Composable (List<DpSize>) -> Unit,
    private val tabDpSizes: List<DpSize>,
) {
    @Composable
    operator fun invoke() {
        normalBackground.invoke(tabDpSizes)
    }
}
