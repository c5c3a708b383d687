/*
 * Serializable singleton used as the type-safe navigation route for the About screen.
 */
package com.evrimex.aimage.ui.basic.about.navigation

import kotlinx.serialization.Serializable

@Serializable
object About
