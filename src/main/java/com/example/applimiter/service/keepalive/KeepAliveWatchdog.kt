/*
 * Schedules the backup runs of KeepAliveWorker and a backup alarm. ensurePeriodic registers a
 * unique 15-minute periodic job and keeps it if it already exists. scheduleNow queues a one-shot
 * run that replaces any one-shot still pending. scheduleAlarmFallback sets a single alarm 30
 * minutes ahead that fires KeepAliveAlarmReceiver. cancelAlarmFallback builds an identical
 * PendingIntent so it can match and remove that alarm. Every public call catches and logs its own
 * errors.
 */
package com.example.applimiter.service.keepalive

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * 保活兜底调度器(Worker + Alarm 双保险):
 *
 * 1) WorkManager 周期任务,每 15 分钟一次(系统最小值)
 * 2) AlarmManager 兜底,30 分钟后触发 KeepAliveAlarmReceiver
 * 3) 精确闹钟权限可能被拒时回退到 setAndAllowWhileIdle(允许轻微延迟但保证可执行)
 */
object KeepAliveWatchdog {

    private const val TAG                 = "KeepAliveWatchdog"
    private const val UNIQUE_PERIODIC     = "keepalive_periodic"
    private const val UNIQUE_ONESHOT      = "keepalive_oneshot"
    private const val ALARM_REQUEST_CODE  = 3201
    /**
     * 15 minutes is WorkManager's minimum periodic interval, and shorter values are raised to it.
     */
    private const val PERIODIC_INTERVAL_MIN = 15L
    private const val ALARM_INTERVAL_MIN   = 30L

    /** 保证周期任务已注册(无则建,有则保持) */
    fun ensurePeriodic(ctx: Context) {
        runCatching {
            val req = PeriodicWorkRequestBuilder<KeepAliveWorker>(
                PERIODIC_INTERVAL_MIN, TimeUnit.MINUTES,
            )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
                UNIQUE_PERIODIC,
                ExistingPeriodicWorkPolicy.KEEP,
                req,
            )
        }.onFailure { Log.w(TAG, "ensurePeriodic failed", it) }
    }

    /** 立即跑一次(替换尚未执行的一次性任务) */
    fun scheduleNow(ctx: Context) {
        runCatching {
            val req = OneTimeWorkRequestBuilder<KeepAliveWorker>().build()
            WorkManager.getInstance(ctx).enqueueUniqueWork(
                UNIQUE_ONESHOT,
                ExistingWorkPolicy.REPLACE,
                req,
            )
        }.onFailure { Log.w(TAG, "scheduleNow failed", it) }
    }

    /** AlarmManager 兜底:ALARM_INTERVAL_MIN 分钟后触发一次 */
    fun scheduleAlarmFallback(ctx: Context) {
        runCatching {
            val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pi = alarmPendingIntent(ctx)
            // Example: if the current time is 1,000,000 ms, triggerAt is 1,000,000 + 1,800,000 =
            // 2,800,000 ms.
            val triggerAt = System.currentTimeMillis() +
                TimeUnit.MINUTES.toMillis(ALARM_INTERVAL_MIN)
            // Android 12+ 精确闹钟可能被撤销,先检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without the exact-alarm permission on Android 12+, setExactAndAllowWhileIdle
                // throws. This check avoids that by falling back to an inexact alarm, which the
                // system may delay.
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
                } else {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
                }
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
        }.onFailure { Log.w(TAG, "scheduleAlarmFallback failed", it) }
    }

    /** 取消 AlarmManager 兜底 */
    fun cancelAlarmFallback(ctx: Context) {
        runCatching {
            val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm is removed only if the PendingIntent matches, so alarmPendingIntent must
            // keep the same request code and target as when the alarm was scheduled.
            am.cancel(alarmPendingIntent(ctx))
        }.onFailure { Log.w(TAG, "cancelAlarmFallback failed", it) }
    }

    /** 是否可设精确闹钟(Android 12 以下恒为 true) */
    fun isAlarmExactSupported(ctx: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return false
        // If canScheduleExactAlarms throws, the exception becomes false, the same answer as when
        // the permission is missing.
        return runCatching { am.canScheduleExactAlarms() }.getOrDefault(false)
    }

    private fun alarmPendingIntent(ctx: Context): PendingIntent {
        val intent = Intent(ctx, KeepAliveAlarmReceiver::class.java)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(ctx, ALARM_REQUEST_CODE, intent, flags)
    }
}
