/*
 * Turns the splash route's session check into the first real destination: main when logged in,
 * login otherwise. Both branches pop splash inclusively, so Back never returns to the splash
 * screen.
 */
package com.evvito.lianlian.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

private class AppNavSplashContent(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        SplashRoute(
            onLoggedIn = {
                nav.navigate("main") { popUpTo("splash") { inclusive = true } }
            },
            onNotLoggedIn = {
                nav.navigate("login") { popUpTo("splash") { inclusive = true } }
            },
        )
    }
}
