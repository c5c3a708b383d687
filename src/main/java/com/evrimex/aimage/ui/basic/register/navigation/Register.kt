/*
 * Serializable singleton used as the type-safe route key for the register destination.
 */
package com.evrimex.aimage.ui.basic.register.navigation

import kotlinx.serialization.Serializable

@Serializable
object Register
