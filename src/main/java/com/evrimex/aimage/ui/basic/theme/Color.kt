/*
 * Brand colors that feed the app's dark Material color scheme.
 */
package com.evrimex.aimage.ui.basic.theme

import androidx.compose.ui.graphics.Color

val PrimaryColor = Color(0xFF60C1FE)

val SecondaryColor = Color(0xFF60C1FE)

val TertiaryColor = Color(0xFFEFB8C8)

val BackgroundColor = Color(0xFF000000)
