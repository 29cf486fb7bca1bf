package com.example.applimiter.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Full-screen soft gradient that the glass surfaces sit on. */
@Composable
fun LiquidGlassBackground(content: @Composable () -> Unit) {
    val colors = if (isSystemInDarkTheme()) {
        listOf(Color(0xFF0E1714), Color(0xFF16261F))
    } else {
        listOf(Color(0xFFE8F6F1), Color(0xFFF6F1FF))
    }
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(colors))) { content() }
}

/** Translucent card; [intensity] is how opaque the glass is (0..1). */
@Composable
fun GlassSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(24.dp),
    intensity: Float = 0.85f,
    content: @Composable () -> Unit,
) {
    val base = if (isSystemInDarkTheme()) Color(0xFF1D2A25) else Color.White
    Box(
        modifier
            .clip(shape)
            .background(base.copy(alpha = 0.75f * intensity))
            .border(1.dp, Color.White.copy(alpha = 0.5f), shape),
    ) { content() }
}

@Composable
fun GlassPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppPalette.primaryDeep, contentColor = Color.White),
    ) {
        if (icon != null) {
            icon()
            Spacer(Modifier.width(8.dp))
        }
        Text(text)
    }
}

/** Titled glass card whose [content] stacks below the title. */
@Composable
fun GlassCard(title: String, content: @Composable () -> Unit) {
    GlassSurface(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

/** Yes/no dialog used before anything is deleted or saved with a warning. */
@Composable
fun GlassConfirmDialog(title: String, text: String, confirmLabel: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
