/*
 * Logs out locally by wiping the stored session, then dropping the in-memory token, then calling
 * the relogin callback.
 */
package com.evvito.lianlian.ui.screens

import android.content.Context
import com.evvito.lianlian.data.SessionStore
import com.evvito.lianlian.data.TokenHolder

/** 清本地会话并触发 [onNeedRelogin]。 */
suspend fun profileClearSession(context: Context, onNeedRelogin: () -> Unit) {
    SessionStore.clear(context)
    TokenHolder.token = null
    onNeedRelogin()
}
