/*
 * Reusable navigation option that clears the back stack through main, inclusive of main.
 */
package com.evvito.lianlian.ui

import androidx.navigation.NavOptionsBuilder

private object AppNavPopUpToMain : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("main") { inclusive = true }
    }
}
