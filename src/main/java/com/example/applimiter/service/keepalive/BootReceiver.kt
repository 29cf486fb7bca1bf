/*
 * Restarts the keep-alive pieces when a broadcast arrives. It first checks the auto-boot
 * preference and then the accessibility service, and if both pass it starts the keep-alive
 * service, re-registers the periodic watchdog and schedules the alarm fallback, in that order.
 */
package com.example.applimiter.service.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.applimiter.service.PageLimitService

/**
 * 开机广播接收器。
 *
 * 重新拉起守护服务，并注册周期守护与 AlarmManager 兜底。
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val app = context.applicationContext
        // The action is only logged and never filtered on, so any intent delivered here takes the
        // same path.
        Log.i(TAG, "onReceive: ${intent?.action}")

        // 检查用户是否关闭了开机自启
        if (!KeepAlivePrefs.isAutoBootEnabled(app)) {
            Log.i(TAG, "auto-boot disabled by user, skip")
            return
        }

        // 检查无障碍是否已开启
        if (!PageLimitService.isEnabled(app)) {
            Log.i(TAG, "accessibility off, skip auto-boot")
            return
        }

        // 启动前台守护服务
        runCatching { KeepAliveService.start(app) }

        // 重新注册周期守护
        runCatching { KeepAliveWatchdog.ensurePeriodic(app) }

        // 注册 AlarmManager 兜底
        runCatching { KeepAliveWatchdog.scheduleAlarmFallback(app) }
    }

    companion object { private const val TAG = "KeepAliveBoot" }
}
