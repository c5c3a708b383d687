/*
 * Draws a stateless toggle box. When checked, it is filled with the theme's primary colour and
 * shows a white check. When unchecked, it is an empty box with a 1dp white outline and 2dp rounded
 * corners. A tap reports the inverted value, and the caller must pass it back as checked. No size
 * is set here, so the passed modifier must size the box.
 */
package com.evrimex.aimage.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RenrevikCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Styling and clickable are chained after the caller's modifier, so any padding the caller
    // passes lies outside the drawn box and its tap area.
    Box(
        modifier = (if (checked)
            modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp))
        else
            modifier.border(1.dp, Color.White, RoundedCornerShape(2.dp)))
            .clickable {
                // Nothing changes on screen until the caller recomposes with the new checked
                // value.
                onCheckedChange(!checked)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The check icon is drawn only when checked, so an unchecked box stays an empty outline.
        if (checked) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                tint = Color.White
            )
        }
    }
}
