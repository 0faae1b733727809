/*
 * Wraps content in a Material 3 theme built from the app's light color scheme, shape tokens and
 * typography, so composables inside MakemeTheme read these values through MaterialTheme.
 */
package com.ixvotix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Color roles not set here keep the defaults of lightColorScheme.
 */
private val LightColors = lightColorScheme(
    primary = Brand,
    onPrimary = OnBrand,
    background = BgChat,
    onBackground = TextPrimary,
    surface = MakemeWhite,
    onSurface = TextPrimary,
    surfaceVariant = BgChat,       // TextField background aligned to chat background
    error = ErrorRed,
    onError = MakemeWhite,
)

// Theme wrapper: uses the single light scheme.
@Composable
fun MakemeTheme(content: @Composable () -> Unit) {
    // Only composables called within content see these theme values.
    MaterialTheme(
        colorScheme = LightColors,
        shapes = MakemeShapes,
        typography = MakemeTypography,
        content = content,
    )
}
