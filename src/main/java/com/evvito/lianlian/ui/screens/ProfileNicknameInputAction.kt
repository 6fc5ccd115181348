/*
 * Builds a text-change handler that copies each typed value into the nickname state.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

fun profileNicknameInputAction(nickInput: MutableState<String>): (String) -> Unit = {
    nickInput.value = it
}
