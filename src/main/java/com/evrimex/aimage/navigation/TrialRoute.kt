/*
 * Route that carries a boolean preference key recording whether its free trial was used.
 */
package com.evrimex.aimage.navigation

import androidx.datastore.preferences.core.Preferences

interface TrialRoute {
    val triedKey: Preferences.Key<Boolean>
}
