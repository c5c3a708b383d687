/*
 * Serializable singleton that serves as the type-safe route key for the login destination.
 */
package com.evrimex.aimage.ui.basic.login.navigation

import kotlinx.serialization.Serializable

@Serializable
object Login
