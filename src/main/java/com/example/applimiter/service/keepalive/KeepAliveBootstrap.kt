/*
 * Sets up the keep-alive machinery once per process: notification channels, the periodic watchdog,
 * the alarm fallback when auto-boot is enabled, and a process lifecycle observer. Each time the
 * app resumes, the observer checks accessibility; when it is on, it clears the guidance flag and
 * starts the keep-alive service if it is not running. Every step runs inside runCatching, so one
 * failing step does not stop the later ones.
 */
package com.example.applimiter.service.keepalive

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.applimiter.service.PageLimitService

/**
 * 保活入口。
 *
 * 子系统:
 * - Watchdog ensurePeriodic + AlarmManager 兜底
 * - ProcessLifecycleOwner 前台观察者，回到前台时检查无障碍状态
 */
object KeepAliveBootstrap {

    /** Intent extra key 及保活路由值 */
    const val EXTRA_ROUTE = "com.example.applimiter.extra.ROUTE"
    const val ROUTE_KEEPALIVE = "keepalive"

    private const val TAG = "KeepAliveBootstrap"

    @Volatile private var initialized = false

    /**
     * 初始化保活;幂等。
     *
     * 仅做：
     * - 创建通知渠道
     * - 注册周期守护
     * - 注册 AlarmManager 兜底
     * - 注册 ProcessLifecycleOwner 前台观察者
     */
    fun init(ctx: Context) {
        if (initialized) return
        // The flag is set before the steps run, so later calls return at once even if a step
        // failed.
        initialized = true
        val app = ctx.applicationContext

        // 确保通知渠道已创建
        runCatching { KeepAliveNotifier.ensureChannels(app) }

        // 注册周期守护
        runCatching { KeepAliveWatchdog.ensurePeriodic(app) }

        // 注册 AlarmManager 兜底
        if (KeepAlivePrefs.isAutoBootEnabled(app)) {
            runCatching { KeepAliveWatchdog.scheduleAlarmFallback(app) }
        }

        // 注册 ProcessLifecycleOwner 前台观察者
        runCatching {
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    onAppForeground(app)
                }
            })
        }.onFailure { Log.w(TAG, "addObserver failed", it) }
    }

    /**
     * App 回到前台时调用。
     *
     * 无障碍已开启时，清除引导标志并按需拉起守护服务。
     */
    private fun onAppForeground(ctx: Context) {
        runCatching {
            if (PageLimitService.isEnabled(ctx)) {
                // 无障碍已开启：清除引导标志 & 拉起服务
                if (KeepAlivePrefs.isAccessibilityGuidanceShown(ctx)) {
                    // Clearing the flag lets HealthCheck offer guidance again if accessibility is
                    // later turned off.
                    KeepAlivePrefs.clearAccessibilityGuidanceShown(ctx)
                }
                if (!KeepAliveService.isRunning()) {
                    KeepAliveService.start(ctx)
                }
            }
        }.onFailure { Log.w(TAG, "onAppForeground exception", it) }
    }
}
