/*
 * Defines the app's brand colors and gradient brushes as shared top-level values, and wraps
 * content in a Material 3 theme whose color scheme follows a dark-mode flag. The light and dark
 * schemes are private, so screens reach them only through LianLianTheme.
 */
package com.evvito.lianlian.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val Brand = Color(0xFFE0338C)
val BrandDark = Color(0xFFB0246B)
val BrandSoft = Color(0xFFFFE3E9)
val Purple = Color(0xFF9B59B6)
val Bg = Color(0xFFFFF5F7)
val Ink = Color(0xFF2D1840)
val Ink2 = Color(0xFF7A5A8A)
val Ink3 = Color(0xFF9A7BAA)

/**
 * Each brush is built once when the file loads and then shared. Linear gradients without explicit
 * offsets run from the top-left to the bottom-right of whatever area they fill.
 */
val HeroGradient = Brush.linearGradient(listOf(Color(0xFFFF6FA5), Brand, Purple))
val WarmGradient = Brush.linearGradient(listOf(Color(0xFFFFB6D9), Color(0xFFFFE3A3)))
val AuthGradient = Brush.verticalGradient(listOf(Color(0xFFFFD9E4), Color(0xFFFFF5F7), Color(0xFFEDE0FF)))
val ButtonGradient = Brush.horizontalGradient(listOf(Color(0xFFFF6FA5), Color(0xFFD63384)))

/**
 * Roles not set here keep the lightColorScheme defaults.
 */
private val LightColors = lightColorScheme(
    primary = Brand,
    onPrimary = Color.White,
    secondary = Purple,
    background = Bg,
    onBackground = Ink,
    surface = Color.White,
    onSurface = Ink,
    surfaceVariant = BrandSoft,
    onSurfaceVariant = Ink2,
    outline = Color(0xFFFFD6EA),
    error = Color(0xFFE5484D)
)

/**
 * Sets the same roles as LightColors, so a role added to one should be added to the other.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFFF8FB8),
    onPrimary = Color(0xFF2D1840),
    secondary = Color(0xFFC99BE0),
    background = Color(0xFF1D0B30),
    onBackground = Color(0xFFF3E5F5),
    surface = Color(0xFF2A1440),
    onSurface = Color(0xFFF3E5F5),
    surfaceVariant = Color(0xFF3A2154),
    onSurfaceVariant = Color(0xFFC9A8D8),
    outline = Color(0xFF5A3A78),
    error = Color(0xFFFF7A7F)
)

/**
 * By default the mode follows the system setting, but callers can pass true or false to force it.
 */
@Composable
fun LianLianTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Typography(),
        content = content
    )
}
