package com.evvito.lianlian.ui

import androidx.compose.material3.SnackbarHostState

/**
 * Suspends until the fixed login-expired message is dismissed or times out.
 */
internal suspend fun showLoginExpiredSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("登录已过期，请重新登录")
}
