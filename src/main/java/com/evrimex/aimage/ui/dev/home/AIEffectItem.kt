/*
 * Holds one effect's display name, image resource id and trial route.
 */
package com.evrimex.aimage.ui.dev.home

import com.evrimex.aimage.navigation.TrialRoute

data class AIEffectItem(val name: String, val imageRes: Int,val route: TrialRoute)
