package com.example.applimiter.service.keepalive

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * WorkManager 周期兜底:按 HealthCheck 结果拉起保活服务或发引导通知,
 * 跑完记录成功时间并 success,异常时 retry。
 */
class KeepAliveWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val TAG = "KeepAliveWorker"
    }

    override suspend fun doWork(): Result {
        return try {
            // Exactly one of the three actions is taken on each run.
            when (HealthCheck.run(applicationContext)) {
                HealthCheck.Action.StartKeepAlive -> {
                    KeepAliveService.start(applicationContext)
                }
                HealthCheck.Action.NotifyAccessibilityOff -> {
                    // The shown flag is set only if the guidance was posted, so a failed post is
                    // retried on the next run.
                    if (KeepAliveNotifier.postAccessibilityGuidance(applicationContext)) {
                        KeepAlivePrefs.markAccessibilityGuidanceShown(applicationContext)
                    }
                }
                HealthCheck.Action.Idle -> {}
            }
            KeepAlivePrefs.markWorkerSuccess(applicationContext)
            Result.success()
        } catch (t: Throwable) {
            Log.w(TAG, "Worker exception, will retry", t)
            Result.retry()
        }
    }
}
