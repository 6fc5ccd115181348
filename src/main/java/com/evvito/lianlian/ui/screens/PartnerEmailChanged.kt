/*
 * Input callback that writes each new partner email text straight into the shared Compose state.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

class PartnerEmailChanged(private val pEmail: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        pEmail.value = value
    }
}
