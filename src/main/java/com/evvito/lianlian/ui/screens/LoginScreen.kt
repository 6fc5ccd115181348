/*
 * Login form built from the shared AuthForm frame and AuthField inputs. LoginScreen owns the
 * email, password, error and loading states. AuthForm's button clears error, raises loading and
 * calls the submit lambda, which launches loginRequest with those same states and the success
 * callback. Because the MutableState objects themselves are passed, whatever loginRequest writes
 * to error or loading shows in the form straight away.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvito.lianlian.ui.theme.AuthGradient
import kotlinx.coroutines.launch

/** 登录：邮箱 + 密码，成功后会话已保存 */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit, onGoRegister: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    // The request is launched in the screen's scope, so leaving the screen cancels it.
    AuthForm("登录", error, loading, "还没有账号？去注册", onGoRegister, {
        scope.launch { loginRequest(ctx, onLoginSuccess, email, password, error, loading) }
    }) {
        AuthField("邮箱", email)
        // secret masks the password on screen, while the stored value stays exactly as typed.
        AuthField("密码", password, secret = true)
    }
}

/**
 * The frame both auth screens share: title, fields, error line, submit and the switch link.
 * Submitting clears the old error and raises loading; the request clears loading again.
 */
@Composable
internal fun AuthForm(
    action: String,
    error: MutableState<String>,
    loading: MutableState<Boolean>,
    switchText: String,
    onSwitch: () -> Unit,
    onSubmit: () -> Unit,
    fields: @Composable ColumnScope.() -> Unit,
) {
    // Padding is applied after verticalScroll, so it scrolls along with the content.
    Column(
        Modifier.fillMaxSize().background(AuthGradient).verticalScroll(rememberScrollState()).padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(48.dp))
        Text("❤ 恋恋", fontSize = 32.sp, fontWeight = FontWeight.Black, color = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(24.dp))
        // The fields run in this ColumnScope, so they stack between the title and the error line.
        fields()
        // An empty error means no line, so clearing error on submit hides the previous message.
        if (error.value.isNotEmpty()) {
            Text(error.value, Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
        }
        Spacer(Modifier.height(16.dp))
        // error is cleared and loading raised before onSubmit runs. Because the button is disabled
        // while loading is set, a second press can't start another request until loading is
        // lowered.
        Button(
            onClick = {
                error.value = ""
                loading.value = true
                onSubmit()
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loading.value
        ) { Text(if (loading.value) "请稍候…" else action) }
        TextButton(onClick = onSwitch) { Text(switchText) }
    }
}

@Composable
internal fun AuthField(label: String, state: MutableState<String>, secret: Boolean = false) {
    // Each keystroke is written straight into the caller's state, and that state is the value
    // shown.
    OutlinedTextField(
        state.value, { state.value = it }, Modifier.fillMaxWidth().padding(vertical = 4.dp),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None
    )
}
