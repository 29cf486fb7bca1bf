/*
 * Turns the accessibility service state, a stored guidance flag and whether the keep-alive service
 * is running into one Action for the caller to carry out; it performs nothing itself.
 * Accessibility is checked first, so StartKeepAlive is never returned while accessibility is off.
 */
package com.example.applimiter.service.keepalive

import android.content.Context
import android.util.Log
import com.example.applimiter.service.PageLimitService

/**
 * 保活健康检查。
 *
 * 评估无障碍与前台守护服务状态，
 * 返回 [Action] 告诉调用方该做什么（拉起服务 / 弹无障碍引导 / 无需动作）。
 * 由调用方决定执行。
 */
object HealthCheck {

    private const val TAG = "HealthCheck"

    sealed interface Action {
        /** 无需额外动作 */
        data object Idle : Action
        /** 拉起前台守护服务 */
        data object StartKeepAlive : Action
        /** 弹无障碍引导 */
        data object NotifyAccessibilityOff : Action
    }

    /**
     * 执行健康检查，返回当前应该采取的动作。
     */
    fun run(ctx: Context): Action {
        // Accessibility
        if (!PageLimitService.isEnabled(ctx)) {
            // Guidance is offered once: after the flag is set, a disabled service yields Idle
            // until the flag is cleared again.
            if (!KeepAlivePrefs.isAccessibilityGuidanceShown(ctx)) {
                Log.i(TAG, "Accessibility off, will notify guidance")
                return Action.NotifyAccessibilityOff
            }
            Log.i(TAG, "Accessibility off, guidance already shown -> Idle")
            return Action.Idle
        }

        // ForegroundService
        if (!KeepAliveService.isRunning()) {
            Log.i(TAG, "Accessibility on but KeepAliveService not running -> StartKeepAlive")
            return Action.StartKeepAlive
        }

        return Action.Idle
    }
}
