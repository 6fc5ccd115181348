/*
 * Saves the trimmed nickname, then refreshes the overview and the persisted session, and reports
 * results only through the passed state holders.
 */
package com.evvito.lianlian.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.NicknameBody
import com.evvito.lianlian.data.OverviewData
import com.evvito.lianlian.data.SessionStore
import com.evvito.lianlian.data.TokenHolder

/** 保存昵称；成功后关闭编辑框、刷新概览并更新本地会话。 */
suspend fun profileSaveNickname(
    context: Context,
    onNeedRelogin: () -> Unit,
    nickInput: MutableState<String>,
    showNicknameEdit: MutableState<Boolean>,
    data: MutableState<OverviewData?>,
    message: MutableState<String>,
) {
    try {
        val res = ApiClient.api.saveNickname(NicknameBody(nickInput.value.trim()))
        if (!res.ok) {
            // A 401 triggers relogin and sets no message; any other failure shows the server text,
            // or a fallback when it is null.
            if (res.code == 401) onNeedRelogin() else message.value = res.msg ?: "保存失败"
            return
        }
        showNicknameEdit.value = false
        val ov = ApiClient.api.overview()
        // If the overview fetch fails, the old data is kept, so the email saved below may be stale
        // or empty.
        if (ov.ok && ov.data != null) {
            data.value = ov.data
        }
        SessionStore.save(
            context,
            TokenHolder.token ?: "",
            nickInput.value.trim(),
            data.value?.user?.email ?: "",
        )
    } catch (e: Exception) {
        // An error from either call, even one raised after the save has succeeded, shows only the
        // generic network message.
        message.value = "网络异常"
    }
}
