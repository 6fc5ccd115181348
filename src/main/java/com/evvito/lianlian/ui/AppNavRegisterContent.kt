/*
 * Renders the registration screen and routes its outcomes, relying on register having been pushed
 * above login.
 */
package com.evvito.lianlian.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evvito.lianlian.ui.screens.RegisterScreen

private class AppNavRegisterContent(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        RegisterScreen(
            onRegisterSuccess = {
                nav.navigate("main") {
                    // Register sits above login, so both go and Back from main exits, as after login.
                    popUpTo("login") { inclusive = true }
                }
            },
            onGoLogin = { nav.popBackStack() },
        )
    }
}
