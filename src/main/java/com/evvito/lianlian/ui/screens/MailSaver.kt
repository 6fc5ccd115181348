/*
 * Sends the mail settings to the server, reports the result through the message state and clears
 * saving when done.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.MailSettingBody

internal suspend fun saveMail(
    onNeedRelogin: () -> Unit,
    enabled: MutableState<Boolean>,
    time: MutableState<String>,
    city: MutableState<String>,
    message: MutableState<String>,
    saving: MutableState<Boolean>,
) {
    try {
        // Time and city are trimmed before sending, while enabled is sent unchanged.
        val res = ApiClient.api.saveMail(
            MailSettingBody(
                enabled = enabled.value,
                time = time.value.trim(),
                city = city.value.trim(),
            )
        )
        if (res.ok) {
            message.value = "已保存 ✔"
        } else if (res.code == 401) {
            onNeedRelogin()
        } else {
            message.value = res.msg ?: "保存失败"
        }
    } catch (e: Exception) {
        message.value = "网络异常：${e.message ?: ""}"
    } finally {
        // Runs after success, failure or exception alike.
        saving.value = false
    }
}
