/*
 * Serializable navigation route for the DeOldify screen that also supplies the boolean preference
 * key TrialRoute requires.
 */
package com.evrimex.aimage.ui.dev.deoldify.navigation

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.evrimex.aimage.navigation.TrialRoute
import kotlinx.serialization.Serializable

@Serializable
object DeOldify : TrialRoute {
    /**
     * The key is rebuilt on every read but from the same fixed name, so each access refers to one
     * stored entry.
     */
    override val triedKey: Preferences.Key<Boolean>
        get() = booleanPreferencesKey("image_deoldify_tired")

}
