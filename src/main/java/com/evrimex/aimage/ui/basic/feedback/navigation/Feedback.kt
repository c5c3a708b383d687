/*
 * Serializable route key that marks the feedback destination in type-safe navigation.
 */
package com.evrimex.aimage.ui.basic.feedback.navigation

import kotlinx.serialization.Serializable

@Serializable
internal object Feedback
