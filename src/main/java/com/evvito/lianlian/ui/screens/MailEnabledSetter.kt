/*
 * Callable that stores each flag it receives into the shared enabled state, replacing the previous
 * value.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class MailEnabledSetter(
    private val enabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        enabled.value = value
    }
}
