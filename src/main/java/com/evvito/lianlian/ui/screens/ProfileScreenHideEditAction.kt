/*
 * Closes the partner editor by setting its visibility flag to false, leaving the typed name and
 * email as they are.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

class ProfileScreenHideEditAction(private val showPartnerEdit: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPartnerEdit.value = false
    }
}
