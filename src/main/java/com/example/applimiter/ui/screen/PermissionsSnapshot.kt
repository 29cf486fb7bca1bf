package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.example.applimiter.service.PageLimitService

/** What the app has been granted, as read when the screen last resumed. */
data class PermissionsSnapshot(val accessibilityEnabled: Boolean)

@Composable
fun rememberPermissionsSnapshot(): PermissionsSnapshot {
    val ctx = LocalContext.current
    var snapshot by remember { mutableStateOf(PermissionsSnapshot(PageLimitService.isEnabled(ctx))) }
    // The user turns the service on in system settings, so it is read again on every return.
    LifecycleResumeEffect(Unit) {
        snapshot = PermissionsSnapshot(PageLimitService.isEnabled(ctx))
        onPauseOrDispose {}
    }
    return snapshot
}
