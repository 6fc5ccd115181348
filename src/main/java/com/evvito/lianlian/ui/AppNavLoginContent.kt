/*
 * Renders the login screen for its navigation destination and routes both outcomes: success
 * navigates to main and pops login inclusively, so Back from main does not return to login, while
 * the register link pushes register on top.
 */
package com.evvito.lianlian.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evvito.lianlian.ui.screens.LoginScreen

private class AppNavLoginContent(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        LoginScreen(
            onLoginSuccess = { nav.navigate("main") { popUpTo("login") { inclusive = true } } },
            onGoRegister = { nav.navigate("register") },
        )
    }
}
