/*
 * Holds one tab's route, display label and composable icon content.
 */
package com.evvito.lianlian.ui

import androidx.compose.runtime.Composable

data class TabItem(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit
)
