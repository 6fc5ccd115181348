/*
 * Keeps the signed-in session (token, nick, username) and a JSON copy of OverviewData in the
 * preferences DataStore returned by getDataStore(). sessionFlow turns the stored values into a
 * Session or null, and readToken takes one snapshot of it. save and clear edit the store first and
 * only then update TokenHolder.
 */
package com.evvito.lianlian.data

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson
import com.google.gson.JsonParser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * token 持久化到 DataStore，保存/清除时同步更新 TokenHolder。
 */
object SessionStore {
    private val KEY_TOKEN = stringPreferencesKey("token")
    private val KEY_NICK = stringPreferencesKey("nick")
    private val KEY_USERNAME = stringPreferencesKey("username")
    private val KEY_OVERVIEW = stringPreferencesKey("overview_cache")
    private val gson = Gson()

    data class Session(val token: String, val nick: String, val username: String)

    fun sessionFlow(context: Context): Flow<Session?> =
        context.getDataStore().data.map { p ->
            val t = p[KEY_TOKEN]
            // A missing or blank token gives null even if nick or username are still stored; a
            // missing nick or username becomes an empty string.
            if (t.isNullOrBlank()) null else Session(t, p[KEY_NICK].orEmpty(), p[KEY_USERNAME].orEmpty())
        }

    suspend fun readToken(context: Context): String? = sessionFlow(context).first()?.token

    suspend fun save(context: Context, token: String, nick: String, username: String) {
        context.getDataStore().edit {
            it[KEY_TOKEN] = token
            it[KEY_NICK] = nick
            it[KEY_USERNAME] = username
        }
        // Runs only after the edit completes, so if the edit throws, TokenHolder keeps its
        // previous token.
        TokenHolder.setToken(token)
    }

    /**
     * The overview cache goes too, so the next account never starts from this one's home.
     */
    suspend fun clear(context: Context) {
        context.getDataStore().edit {
            it.remove(KEY_TOKEN)
            it.remove(KEY_NICK)
            it.remove(KEY_USERNAME)
            it.remove(KEY_OVERVIEW)
        }
        TokenHolder.setToken(null)
    }

    suspend fun saveOverviewCache(context: Context, data: OverviewData?) {
        try {
            context.getDataStore().edit {
                // Gson writes a null data as the text "null", which readOverviewCache parses back
                // to null.
                it[KEY_OVERVIEW] = gson.toJson(data)
            }
        } catch (e: Exception) {
            // 缓存写入失败时忽略
        }
    }

    suspend fun readOverviewCache(context: Context): OverviewData? {
        return try {
            val prefs = context.getDataStore().data.first()
            val json = prefs[KEY_OVERVIEW] ?: return null
            val element = JsonParser.parseString(json)
            gson.fromJson(element, OverviewData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the save and read methods, a failure here is not caught and reaches the caller.
     */
    suspend fun clearOverviewCache(context: Context) {
        context.getDataStore().edit {
            it.remove(KEY_OVERVIEW)
        }
    }
}
