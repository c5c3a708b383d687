/*
 * Type-safe navigation route whose only argument picks which legal text PrivacyScreen shows.
 */
package com.evrimex.aimage.ui.basic.privacy.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Privacy(
    val type: PrivacyType
)
