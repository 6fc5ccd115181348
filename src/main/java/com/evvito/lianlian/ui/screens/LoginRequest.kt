/*
 * Sends the trimmed email and untrimmed password to the login API, then either saves the returned
 * token and nick with the trimmed email and calls onSuccess, or writes a message into errorState.
 */
package com.evvito.lianlian.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.LoginBody
import com.evvito.lianlian.data.SessionStore

internal suspend fun loginRequest(
    context: Context,
    onSuccess: () -> Unit,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    errorState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    try {
        val res = ApiClient.api.login(
            LoginBody(emailState.value.trim(), passwordState.value)
        )

        // A response with ok set but null data still counts as a failure.
        if (res.ok && res.data != null) {
            SessionStore.save(
                context,
                res.data.token,
                res.data.nick,
                emailState.value.trim()
            )
            onSuccess()
        } else {
            errorState.value = res.msg ?: "登录失败，请稍后再试"
        }
    } catch (e: Exception) {
        errorState.value = "网络异常：${e.message ?: "请检查网络"}"
    } finally {
        // Clears loading after success, failure or exception alike.
        loadingState.value = false
    }
}
