/*
 * Draws a 56 dp circular button filled with a two-colour gradient and calls the supplied callback
 * when tapped. Because the class is itself a composable function object, it can be passed wherever
 * a @Composable () -> Unit slot is expected.
 */
package com.example.applimiter.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.applimiter.ui.theme.AppPalette

internal class AddRuleButtonContent(
    private val onAddRule: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Modifier order matters here. Padding comes first, so it sits outside the circle. Clip comes
     * before background and clickable, so both the gradient and the press ripple are drawn inside
     * the circle rather than in the square bounds.
     */
    @Composable
    override fun invoke() {
        // Circular add button with a primaryLight -> primaryDeep gradient.
        Box(
            modifier = Modifier
                .padding(end = 4.dp, bottom = 16.dp)
                .size(56.dp)
                .clip(CircleShape)
                .background(
                    Brush.linearGradient(
                        listOf(AppPalette.primaryLight, AppPalette.primaryDeep),
                    ),
                )
                .clickable(onClick = onAddRule),
            contentAlignment = Alignment.Center,
        ) {
            // The Box's contentAlignment centres the icon. The white tint is fixed, so it does not
            // follow the theme's content colour.
            Icon(
                Icons.Default.Add,
                contentDescription = "添加页面规则",
                tint = Color.White,
            )
        }
    }
}
