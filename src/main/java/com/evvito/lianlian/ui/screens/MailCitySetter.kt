/*
 * Callable that writes each string it receives into the shared city state, replacing the previous
 * value.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class MailCitySetter(
    private val city: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        city.value = value
    }
}
