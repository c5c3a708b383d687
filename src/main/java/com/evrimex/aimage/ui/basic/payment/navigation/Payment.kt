/*
 * Serializable route key identifying the payment screen in type-safe navigation.
 */
package com.evrimex.aimage.ui.basic.payment.navigation

import kotlinx.serialization.Serializable

@Serializable
object Payment
