/*
 * Declares the app's single preferences store, the typed keys kept in it, and a flow that yields
 * the device id. Every key is read and written through Context.dataStore, so all settings share
 * the one "settings" file. The id flow reads the store once, and on first use it creates an id and
 * persists it.
 */
package com.evrimex.aimage.datasource

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import java.util.UUID

/**
 * The app's one preferences store.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object PreferencesKeys {
    val FIRST_LAUNCH = booleanPreferencesKey("first_launch")
    val ADVERTISE = booleanPreferencesKey("advertise")
    val PAYMENT = booleanPreferencesKey("payment")
    val TRIAL = booleanPreferencesKey("trial")
    val SPARE = booleanPreferencesKey("spare")
    val VIP = booleanPreferencesKey("vip")
    val PRIVACY_AGREED = booleanPreferencesKey("privacy_agreed")
    val MOBILE = stringPreferencesKey("mobile")
    val UNIQUELY = stringPreferencesKey("uniquely")
    val WECHAT_APP_ID = stringPreferencesKey("wechat_app_id")
}

/**
 * Emits the stored device id once; when none is stored yet, a random UUID is stored first.
 */
fun Context.uniquelyFlow(): Flow<String> = flow {
    // first() takes a single snapshot of the preferences and then stops collecting.
    val stored = dataStore.data.first()[PreferencesKeys.UNIQUELY]
    if (stored != null) {
        emit(stored)
    } else {
        val uniquely = UUID.randomUUID().toString()
        // The id is stored before it is emitted, so later collectors find it and reuse it instead
        // of making another.
        dataStore.edit { it[PreferencesKeys.UNIQUELY] = uniquely }
        emit(uniquely)
    }
}
