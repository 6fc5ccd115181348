package com.evvito.lianlian.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.sessionDataStore by preferencesDataStore(name = "session")

/**
 * The one Preferences DataStore of the app, holding the session and the overview cache.
 */
fun Context.getDataStore(): DataStore<Preferences> = sessionDataStore
