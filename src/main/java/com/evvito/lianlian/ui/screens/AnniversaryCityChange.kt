/*
 * Turns a city state into a String callback that stores each edit via setEditorCity.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState

internal class AnniversaryCityChange(private val city: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setEditorCity(city, value)
    }
}
