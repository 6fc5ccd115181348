package com.evvito.lianlian

import androidx.compose.runtime.Composable
import com.evvito.lianlian.ui.AppNav
import com.evvito.lianlian.ui.theme.LianLianTheme

/**
 * The whole app: the theme around the navigation host.
 */
@Composable
fun App() {
    LianLianTheme {
        AppNav()
    }
}
