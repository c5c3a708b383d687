/*
 * Serializable navigation route for the anime feature, carrying the DataStore boolean key that
 * records whether it was tried.
 */
package com.evrimex.aimage.ui.dev.anime.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.evrimex.aimage.navigation.TrialRoute
import kotlinx.serialization.Serializable

@Serializable
object Anime : TrialRoute {
    /**
     * The getter builds a new key on each access, but keys with the same name compare equal, so
     * reads and writes match.
     */
    override val triedKey: Preferences.Key<Boolean>
        get() = booleanPreferencesKey("image_anime_tried")
}
