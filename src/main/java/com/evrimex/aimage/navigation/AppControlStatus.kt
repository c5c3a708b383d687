/*
 * Snapshot of payment, vip, trial and per-route tried flags for gating navigation.
 */
package com.evrimex.aimage.navigation

data class AppControlStatus(
    val payment: Boolean = true,
    val vip: Boolean = false,
    val trial: Boolean = false,
    val triedMap: Map<String, Boolean?> = emptyMap()
)
