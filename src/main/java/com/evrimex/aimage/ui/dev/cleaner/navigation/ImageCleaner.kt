/*
 * Type-safe navigation route for the image cleaner; as a TrialRoute it supplies a boolean
 * DataStore key, built anew on each get.
 */
package com.evrimex.aimage.ui.dev.cleaner.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.evrimex.aimage.navigation.TrialRoute
import kotlinx.serialization.Serializable

@Serializable
object ImageCleaner : TrialRoute {
    override val triedKey: Preferences.Key<Boolean>
        get() = booleanPreferencesKey("image_cleaner_tired")
}
