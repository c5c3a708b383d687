/*
 * Wraps composable content in a Material 3 theme that always uses the dark color scheme built from
 * the brand colors, plus the shared typography.
 */
package com.evrimex.aimage.ui.basic.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Surface reuses the background color, so surfaces and the screen background render the same
 * shade.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryColor,
    secondary = SecondaryColor,
    tertiary = TertiaryColor,
    background = BackgroundColor,
    surface = BackgroundColor,
)

@Composable
fun RenrevikTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
