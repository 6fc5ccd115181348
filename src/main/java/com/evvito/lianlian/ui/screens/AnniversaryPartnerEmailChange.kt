/*
 * Turns a partner-email state into a String callback that stores each edit via
 * setEditorPartnerEmail.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class AnniversaryPartnerEmailChange(private val partnerEmail: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setEditorPartnerEmail(partnerEmail, value)
    }
}
