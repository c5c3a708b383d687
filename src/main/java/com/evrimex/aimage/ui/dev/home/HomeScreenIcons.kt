/*
 * Holds shared composable icon lambdas, each drawing a filled Material icon tinted black with a
 * null content description, which marks it as decorative. The arrow lambda takes the DragValue as
 * its argument, so DragHandleIcon can pass it straight to AnimatedContent.
 */
package com.evrimex.aimage.ui.dev.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object HomeScreenIcons {
    val personIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.Person, contentDescription = null, tint = Color.Black)
    }
    // Arrow that points up while collapsed and down while expanded
    val dragArrowIcon: @Composable AnimatedContentScope.(DragValue) -> Unit = @Composable {
        // This when covers both enum constants, so adding a DragValue requires a new branch here.
        when (it) {
            DragValue.Start -> Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null, tint = Color.Black)
            DragValue.End -> Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = Color.Black)
        }
    }
}
