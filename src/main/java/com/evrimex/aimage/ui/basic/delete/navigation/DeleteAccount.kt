/*
 * Serializable singleton that serves as the type-safe route key for the delete-account
 * destination.
 */
package com.evrimex.aimage.ui.basic.delete.navigation

import kotlinx.serialization.Serializable

@Serializable
object DeleteAccount
