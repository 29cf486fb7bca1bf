package com.example.applimiter.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object AppPalette {
    val primaryLight = Color(0xFF4FC9A6)
    val primaryDeep = Color(0xFF17806E)
}

@Composable
fun AppLimiterTheme(content: @Composable () -> Unit) {
    val colors = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = AppPalette.primaryLight, onPrimary = Color(0xFF00201A))
    } else {
        lightColorScheme(primary = AppPalette.primaryDeep, onPrimary = Color.White)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
