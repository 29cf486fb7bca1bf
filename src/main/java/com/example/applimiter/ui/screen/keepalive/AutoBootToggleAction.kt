/*
 * Boolean callback behind the auto-boot switch that updates the shown switch state, saves the
 * choice in KeepAlivePrefs, then adjusts the watchdog's alarm fallback.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.applimiter.service.keepalive.KeepAlivePrefs
import com.example.applimiter.service.keepalive.KeepAliveWatchdog

internal class AutoBootToggleAction(
    private val ctx: Context,
    private val autoBootState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        autoBootState.value = enabled
        KeepAlivePrefs.setAutoBootEnabled(ctx, enabled)
        // Enabling schedules the fallback and disabling cancels it, so the alarm always follows
        // the saved setting.
        if (enabled) KeepAliveWatchdog.scheduleAlarmFallback(ctx)
        else KeepAliveWatchdog.cancelAlarmFallback(ctx)
    }
}
