/*
 * Builds the register screen: three fields write into remembered states, and the submit action
 * launches registerRequest with those states and the error and loading states that AuthForm shows.
 * The footer link calls onGoLogin.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch

/** 注册：邮箱、昵称、密码，成功后会话已保存 */
@Composable
fun RegisterScreen(onRegisterSuccess: () -> Unit, onGoLogin: () -> Unit) {
    val ctx = LocalContext.current
    // This scope belongs to the composition, so a request still running is cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val nick = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    AuthForm("注册", error, loading, "已有账号？去登录", onGoLogin, {
        scope.launch { registerRequest(ctx, onRegisterSuccess, email, nick, password, error, loading) }
    }) {
        AuthField("邮箱", email)
        AuthField("昵称", nick)
        AuthField("密码", password, secret = true)
    }
}
