/*
 * Wraps an auto-send state as a Boolean callback that writes each value via setEditorAutoSend.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

private class AnniversaryAutoSendChange(private val autoSend: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        setEditorAutoSend(autoSend, value)
    }
}
