/*
 * Turns a send-time text state into a String callback that stores each edit via setEditorSendTime.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class AnniversarySendTimeChange(private val sendTime: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setEditorSendTime(sendTime, value)
    }
}
