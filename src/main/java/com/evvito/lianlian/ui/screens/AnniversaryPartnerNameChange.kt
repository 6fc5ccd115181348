/*
 * Turns a partner-name state into a String callback that stores each edit via
 * setEditorPartnerName.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class AnniversaryPartnerNameChange(private val partnerName: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setEditorPartnerName(partnerName, value)
    }
}
