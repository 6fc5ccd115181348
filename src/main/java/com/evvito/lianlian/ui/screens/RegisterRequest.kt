/*
 * Submits the trimmed email and nick plus the untrimmed password to the register API; on success
 * the session is saved as after login and onSuccess runs, otherwise errorState gets the server
 * message or a default.
 */
package com.evvito.lianlian.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.RegisterBody
import com.evvito.lianlian.data.SessionStore

internal suspend fun registerRequest(
    context: Context,
    onSuccess: () -> Unit,
    emailState: MutableState<String>,
    nickState: MutableState<String>,
    passwordState: MutableState<String>,
    errorState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    try {
        val res = ApiClient.api.register(
            RegisterBody(
                emailState.value.trim(),
                nickState.value.trim(),
                passwordState.value
            )
        )

        if (res.ok && res.data != null) {
            SessionStore.save(
                context,
                res.data.token,
                res.data.nick,
                emailState.value.trim()
            )
            onSuccess()
        } else {
            errorState.value = res.msg ?: "注册失败，请稍后再试"
        }
    } catch (e: Exception) {
        // Exceptions from SessionStore.save or onSuccess also land here with the network-error
        // prefix; a null message falls back to a default hint.
        errorState.value = "网络异常：${e.message ?: "请检查网络"}"
    } finally {
        loadingState.value = false
    }
}
