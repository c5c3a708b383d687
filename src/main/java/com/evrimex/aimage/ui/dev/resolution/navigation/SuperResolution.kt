/*
 * Serializable navigation destination for super resolution, which also supplies the DataStore
 * boolean key recording whether the feature was tried.
 */
package com.evrimex.aimage.ui.dev.resolution.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.evrimex.aimage.navigation.TrialRoute
import kotlinx.serialization.Serializable

@Serializable
object SuperResolution : TrialRoute {
    /**
     * A new key is built on each read, and changing its name string would point at a different
     * stored flag.
     */
    override val triedKey: Preferences.Key<Boolean>
        get() = booleanPreferencesKey("image_super_resolution_tired")
}
