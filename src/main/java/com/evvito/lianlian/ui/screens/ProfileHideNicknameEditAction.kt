/*
 * Builds a handler that hides the nickname editor by setting its flag false.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

fun profileHideNicknameEditAction(showNicknameEdit: MutableState<Boolean>): () -> Unit = {
    showNicknameEdit.value = false
}
