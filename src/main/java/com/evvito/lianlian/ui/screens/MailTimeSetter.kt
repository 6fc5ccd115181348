/*
 * Callable that writes each string it receives into the shared time state, replacing the previous
 * value.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class MailTimeSetter(
    private val time: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        time.value = value
    }
}
