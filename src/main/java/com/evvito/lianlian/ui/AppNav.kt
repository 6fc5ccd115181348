/*
 * Sets up the app's navigation. A splash route chooses between a nested login/register graph and
 * the main tabs, four top-level tab routes each host the same bottom-tab shell, and an admin route
 * takes an optional role argument. TokenHolder carries the session token: it is loaded from
 * SessionStore at cold start and again by the splash route. The tab and admin routes wrap
 * onNeedRelogin in the same expired check, then pop their own route and open auth. MainTabs owns a
 * separate NavController, so switching tabs never changes the outer back stack.
 */
package com.evvito.lianlian.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Construction
import androidx.compose.material.icons.outlined.Event
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.evvito.lianlian.data.SessionStore
import com.evvito.lianlian.data.TokenHolder
import com.evvito.lianlian.ui.screens.AdminShellRoute
import com.evvito.lianlian.ui.screens.HomeRoute
import com.evvito.lianlian.ui.screens.LoginScreen
import com.evvito.lianlian.ui.screens.RegisterScreen
import com.evvito.lianlian.ui.screens.anniversaryScreen
import com.evvito.lianlian.ui.screens.mailScreen
import com.evvito.lianlian.ui.screens.profileScreen

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Top-level navigation host: splash gate, auth flow, main tabs and admin shell.
 */
@Composable
fun AppNav() {
    val nav = rememberNavController()
    val scope = rememberCoroutineScope()
    // Remembered here, above the NavHost, so a snackbar raised just before navigating to auth
    // stays visible on the login screen.
    val snackbar = remember { SnackbarHostState() }
    val ctx = LocalContext.current
    // A 401 leaves the stale token set, while logout clears it first: only an expiry says so.
    val expired = { if (TokenHolder.token != null) scope.launch { showLoginExpiredSnackbar(snackbar) } }

    // On cold start, load the persisted token into TokenHolder.
    LaunchedEffect(Unit) {
        // SplashRoute also sets the token from the session flow before it routes, so routing does
        // not rely on this read finishing first.
        TokenHolder.setToken(SessionStore.readToken(ctx))
    }

    Scaffold(
        snackbarHost = { SnackbarHost(hostState = snackbar) },
    ) { pad ->
        NavHost(
            navController = nav,
            startDestination = "splash",
            modifier = Modifier.padding(pad),
        ) {
            // Popping splash inclusively means Back from home leaves the app instead of re-running
            // the session check.
            composable("splash") {
                SplashRoute(
                    onLoggedIn = { nav.navigate("tab/home") { popUpTo("splash") { inclusive = true } } },
                    onNotLoggedIn = { nav.navigate("auth") { popUpTo("splash") { inclusive = true } } },
                )
            }
            // Login and register share the "auth" parent, so popUpTo("auth") with inclusive set
            // clears whichever of the two screens are on the stack after a success.
            navigation(startDestination = "login", route = "auth") {
                composable("login") {
                    LoginScreen(
                        onGoRegister = { nav.navigate("register") },
                        onLoginSuccess = {
                            nav.navigate("tab/home") { popUpTo("auth") { inclusive = true } }
                        },
                    )
                }
                composable("register") {
                    RegisterScreen(
                        onGoLogin = { nav.popBackStack() },
                        onRegisterSuccess = {
                            nav.navigate("tab/home") { popUpTo("auth") { inclusive = true } }
                        },
                    )
                }
            }
            // Each tab route builds a fresh MainTabs whose inner host starts at "home", whatever
            // the outer route is; in this file only "tab/home" is navigated to.
            composable("tab/home") {
                MainTabs(
                    onNeedRelogin = {
                        expired()
                        nav.navigate("auth") { popUpTo("tab/home") { inclusive = true } }
                    },
                    onOpenAdmin = {
                        nav.navigate("admin")
                    },
                )
            }
            composable("tab/anniversary") {
                MainTabs(
                    onNeedRelogin = {
                        expired()
                        nav.navigate("auth") { popUpTo("tab/anniversary") { inclusive = true } }
                    },
                )
            }
            composable("tab/mail") {
                MainTabs(
                    onNeedRelogin = {
                        expired()
                        nav.navigate("auth") { popUpTo("tab/mail") { inclusive = true } }
                    },
                )
            }
            composable("tab/profile") {
                MainTabs(
                    onNeedRelogin = {
                        expired()
                        nav.navigate("auth") { popUpTo("tab/profile") { inclusive = true } }
                    },
                )
            }
            composable(
                route = "admin?role={role}",
                arguments = listOf(navArgument("role") {
                    type = NavType.StringType
                    // MainTabs navigates to plain "admin", which matches this pattern with the
                    // query missing, so role becomes "MIT" through this default.
                    defaultValue = "MIT"
                }),
            ) { entry ->
                val role = entry.arguments?.getString("role") ?: "MIT"
                AdminShellRoute(
                    role = role,
                    onBackToHome = { nav.popBackStack() },
                    onNeedRelogin = {
                        expired()
                        nav.navigate("auth") { popUpTo("admin?role=$role") { inclusive = true } }
                    },
                )
            }
        }
    }
}

@Composable
internal fun SplashRoute(
    onLoggedIn: () -> Unit,
    onNotLoggedIn: () -> Unit,
) {
    val ctx = LocalContext.current
    // Read the persisted session once and route depending on whether one exists.
    LaunchedEffect(Unit) {
        // Only the first emission is used. A null emission and a flow that completes without
        // emitting both give null, so either case sends the user to auth.
        val session = SessionStore.sessionFlow(ctx).firstOrNull()
        if (session != null) {
            TokenHolder.setToken(session.token)
            onLoggedIn()
        } else {
            onNotLoggedIn()
        }
    }
    // An empty placeholder keeps the splash route blank while the session is read.
    Box(modifier = Modifier) {}
}

/**
 * Bottom-tab shell with its own nested nav host. Logout from the Profile tab
 * fires onNeedRelogin.
 */
@Composable
fun MainTabs(
    onNeedRelogin: () -> Unit,
    onOpenAdmin: () -> Unit = {},
) {
    // Each route here must equal a destination route in the inner NavHost below, or that tab can
    // neither navigate nor show as selected.
    val tabs = listOf(
        TabItem("home", "首页") { Icon(Icons.Outlined.Construction, contentDescription = null) },
        TabItem("anniversary", "纪念日") { Icon(Icons.Outlined.Event, contentDescription = null) },
        TabItem("mail", "邮件") { Icon(Icons.Outlined.MailOutline, contentDescription = null) },
        TabItem("profile", "我的") { Icon(Icons.Outlined.Person, contentDescription = null) },
    )
    // This inner controller is separate from the one in AppNav, so tab destinations live only in
    // this shell's stack.
    val nav = rememberNavController()
    val current = nav.currentBackStackEntryAsState().value?.destination

    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEach { tab ->
                    val selected = current?.hierarchy?.any { it.route == tab.route } == true
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            if (!selected) {
                                // Popping to the start destination with saveState, plus
                                // restoreState, lets each tab keep its own back stack across
                                // switches. launchSingleTop stops repeated taps from stacking
                                // copies of the tab.
                                nav.navigate(tab.route) {
                                    popUpTo(nav.graph.startDestinationId) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        },
                        icon = tab.icon,
                        label = { Text(tab.label) },
                    )
                }
            }
        },
    ) { pad ->
        NavHost(
            navController = nav,
            startDestination = "home",
            modifier = Modifier.padding(pad),
        ) {
            composable("home") {
                HomeRoute(
                    onNeedRelogin = onNeedRelogin,
                    onOpenAdmin = onOpenAdmin,
                )
            }
            anniversaryScreen(onNeedRelogin)
            mailScreen(onNeedRelogin)
            // Logout reuses onNeedRelogin. Because logout clears the token first, the outer
            // expired check shows no snackbar on this path.
            profileScreen(onNavigateEditProfile = { }, onLoggedOut = onNeedRelogin)
        }
    }
}
