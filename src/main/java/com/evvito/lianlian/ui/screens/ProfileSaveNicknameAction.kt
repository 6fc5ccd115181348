/*
 * Turns the nickname save into a click handler, where each click launches a fresh coroutine in the
 * given scope, so several saves can run at the same time.
 */
package com.evvito.lianlian.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.OverviewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun profileSaveNicknameAction(
    scope: CoroutineScope,
    context: Context,
    onNeedRelogin: () -> Unit,
    nickInput: MutableState<String>,
    showNicknameEdit: MutableState<Boolean>,
    data: MutableState<OverviewData?>,
    message: MutableState<String>,
): () -> Unit = {
    scope.launch {
        // Arguments pass straight through, and outcomes reach the UI only through the shared state
        // holders.
        profileSaveNickname(
            context = context,
            onNeedRelogin = onNeedRelogin,
            nickInput = nickInput,
            showNicknameEdit = showNicknameEdit,
            data = data,
            message = message,
        )
    }
}
