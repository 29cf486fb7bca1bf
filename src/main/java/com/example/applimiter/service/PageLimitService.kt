package com.example.applimiter.service

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import com.example.applimiter.data.db.AppDatabase
import com.example.applimiter.data.db.RuleEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 无障碍服务：记录前台页面；页面命中已启用规则时按秒倒计时，到时执行返回。
 */
class PageLimitService : AccessibilityService() {

    private val scope = MainScope()
    private var rules: List<RuleEntity> = emptyList()
    private var countdown: Job? = null

    override fun onCreate() {
        super.onCreate()
        scope.launch { AppDatabase.get(this@PageLimitService).ruleDao().observeAll().collect { rules = it } }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val page = ForegroundPage(
            packageName = event.packageName?.toString() ?: return,
            activityName = event.className?.toString() ?: return,
        )
        // The same page reported again keeps its running count.
        if (page == ForegroundPageState.current.value && countdown?.isActive == true) return
        ForegroundPageState.update(page)
        countdown?.cancel()
        ActiveTimerState.clear()
        val rule = rules.firstOrNull {
            it.enabled && it.packageName == page.packageName && it.activityName == page.activityName
        } ?: return
        countdown = scope.launch {
            for (left in rule.seconds downTo 1) {
                ActiveTimerState.update(ActiveTimer(rule.id, rule.pageLabel, rule.appName, rule.seconds, left))
                delay(1000)
            }
            ActiveTimerState.clear()
            performGlobalAction(GLOBAL_ACTION_BACK)
        }
    }

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        instance = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        instance = null
        scope.cancel()
        ActiveTimerState.clear()
        super.onDestroy()
    }

    companion object {
        @Volatile private var instance: PageLimitService? = null

        /** The connected service, or null while the system has not bound it. */
        fun getInstance(): PageLimitService? = instance

        /** Whether the user has turned this service on in the system's accessibility settings. */
        fun isEnabled(ctx: Context): Boolean {
            val enabled = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                ?: return false
            val self = ComponentName(ctx, PageLimitService::class.java)
            return enabled.split(':').any { ComponentName.unflattenFromString(it) == self }
        }
    }
}
