/*
 * Forwards each new text value into the shared quote input state through setQuoteInput.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class QuoteInputChange(
    private val quoteInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setQuoteInput(quoteInput, value)
    }
}
