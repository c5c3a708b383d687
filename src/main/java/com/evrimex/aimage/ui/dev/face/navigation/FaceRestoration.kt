/*
 * Serializable navigation route for the face restoration screen that also provides the boolean
 * preference key TrialRoute requires.
 */
package com.evrimex.aimage.ui.dev.face.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.evrimex.aimage.navigation.TrialRoute
import kotlinx.serialization.Serializable

@Serializable
object FaceRestoration : TrialRoute {
    /**
     * The key name is a constant, so each read yields a key for the same stored entry.
     */
    override val triedKey: Preferences.Key<Boolean>
        get() = booleanPreferencesKey("image_face_restoration_tired")

}
