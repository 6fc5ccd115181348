/*
 * Closes the start-date editor by setting its visibility flag to false, without saving.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

class ProfileScreenHideDateEditAction(private val showDateEdit: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDateEdit.value = false
    }
}
