/*
 * Serializable object used as the type-safe navigation route for the Mine destination.
 */
package com.evrimex.aimage.ui.basic.mine.navigation

import kotlinx.serialization.Serializable

@Serializable
object Mine
