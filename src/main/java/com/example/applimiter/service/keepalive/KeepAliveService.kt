/*
 * Keeps the app in the foreground with a silent, minimum-priority notification. start() calls
 * startForegroundService. onCreate then makes sure the channels exist and calls startForeground;
 * onStartCommand repeats that call and returns START_STICKY. The companion's isRunning flag is set
 * by those two callbacks and cleared in onDestroy, so other code can check it without binding.
 * When the task is removed, the service restarts itself and queues a one-shot watchdog run.
 */
package com.example.applimiter.service.keepalive

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

/**
 * 前台保活服务:以最低优先级的静默通知常驻前台。
 *
 * Android 14+ 以 specialUse 类型启动前台服务。
 */
class KeepAliveService : Service() {

    companion object {
        private const val TAG = "KeepAliveService"

        /**
         * Volatile so that a read from any thread sees the latest value written by the lifecycle
         * callbacks.
         */
        @Volatile private var isRunning = false

        fun isRunning(): Boolean = isRunning

        fun start(ctx: Context) {
            val i = Intent(ctx, KeepAliveService::class.java)
            // startForegroundService can throw, for example when Android 12+ forbids starting a
            // foreground service from the background. The failure is logged and swallowed.
            runCatching { ctx.startForegroundService(i) }
                .onFailure { Log.w(TAG, "start failed", it) }
        }

        fun stop(ctx: Context) {
            runCatching { ctx.stopService(Intent(ctx, KeepAliveService::class.java)) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        KeepAliveNotifier.ensureChannels(this)
        // The system requires startForeground soon after startForegroundService. Calling it here
        // and again in onStartCommand covers both a fresh start and a sticky restart.
        startForegroundCompat()
        isRunning = true
        Log.i(TAG, "KeepAliveService onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 用 START_STICKY:被杀后系统重启服务传 null intent
        startForegroundCompat()
        isRunning = true
        // After a sticky restart the intent is null. Nothing here reads it.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // 用户从最近任务滑走,自重启一次 + 立即调度 worker 兜底
        Log.i(TAG, "Task removed, self-restarting")
        runCatching { start(this) }
        runCatching { KeepAliveWatchdog.scheduleNow(this) }
    }

    override fun onDestroy() {
        isRunning = false
        Log.i(TAG, "KeepAliveService onDestroy")
        super.onDestroy()
    }

    private fun startForegroundCompat() {
        runCatching {
            val n = KeepAliveNotifier.buildForegroundNotification(this)
            // On Android 14+ startForeground must be given a service type. specialUse must also be
            // declared for this service in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    KeepAliveNotifier.NOTIF_ID_FOREGROUND,
                    n,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
                )
            } else {
                startForeground(KeepAliveNotifier.NOTIF_ID_FOREGROUND, n)
            }
        }.onFailure {
            Log.w(TAG, "startForeground failed", it)
        }
    }
}
