/*
 * Serializable object used as the type-safe route key for home.
 */
package com.evrimex.aimage.ui.dev.home.navigation

import kotlinx.serialization.Serializable

@Serializable
object Home
