/*
 * Opens the system page where the user can allow this app to schedule exact alarms, aimed at this
 * package.
 */
package com.example.applimiter.ui.screen.keepalive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

internal class ExactAlarmSettingsAction(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        // The action was added in API 31, so on older versions the callback does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any exception from starting the activity is swallowed silently.
            runCatching {
                val i = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                    data = Uri.parse("package:${ctx.packageName}")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(i)
            }
        }
    }
}
