/*
 * A serializable object that serves as the type-safe route key for the splash destination.
 */
package com.evrimex.aimage.ui.basic.splash.navigation

import kotlinx.serialization.Serializable

@Serializable
object Splash
