/*
 * Handles the fallback alarm. It asks HealthCheck what to do, carries that out and records
 * success, then schedules the next alarm, which keeps the chain going while auto-boot stays
 * enabled.
 */
package com.example.applimiter.service.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * AlarmManager 兜底接收器。
 *
 * 闹钟触发后，根据健康检查结果按需重新拉起服务，
 * 并注册下一次闹钟。
 */
class KeepAliveAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val app = context.applicationContext
        runCatching {
            // 使用 HealthCheck 评估是否需要拉起服务
            when (HealthCheck.run(app)) {
                HealthCheck.Action.StartKeepAlive -> {
                    KeepAliveService.start(app)
                }
                HealthCheck.Action.NotifyAccessibilityOff -> {
                    // The shown flag is set only when posting returns true, so a failed post is
                    // tried again on a later alarm.
                    if (KeepAliveNotifier.postAccessibilityGuidance(app)) {
                        KeepAlivePrefs.markAccessibilityGuidanceShown(app)
                    }
                }
                HealthCheck.Action.Idle -> { /* no-op */ }
            }
            // Reached only if the check and its action did not throw; on failure the exception is
            // logged and no success is recorded, but the next alarm is still scheduled.
            KeepAlivePrefs.markAlarmSuccess(app)
        }.onFailure { e -> Log.w(TAG, "Alarm receiver exception", e) }

        // 注册下一次 Alarm
        if (KeepAlivePrefs.isAutoBootEnabled(app)) {
            runCatching { KeepAliveWatchdog.scheduleAlarmFallback(app) }
        }
    }

    companion object { private const val TAG = "KeepAliveAlarm" }
}
