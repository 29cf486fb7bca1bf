/*
 * Keeps the keep-alive state in one private SharedPreferences file: the auto-boot switch, whether
 * the accessibility guidance was shown, and the wall-clock times of the last successful worker run
 * and alarm run. Each getter reads the store afresh, and each setter writes with apply, which
 * commits asynchronously. detectVendor maps Build.MANUFACTURER to a coarse vendor bucket.
 */
package com.example.applimiter.service.keepalive

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

object KeepAlivePrefs {

    private const val PREFS_NAME              = "keep_alive_state"
    private const val KEY_AUTO_BOOT           = "auto_boot_enabled"
    private const val KEY_LAST_WORKER_OK_AT   = "last_worker_success_at"
    private const val KEY_LAST_ALARM_OK_AT    = "last_alarm_success_at"
    private const val KEY_GUIDANCE_SHOWN      = "accessibility_guidance_shown"

    /**
     * Every accessor goes through this helper, and it uses applicationContext so any Context
     * passed in reaches the same store.
     */
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isAutoBootEnabled(ctx: Context): Boolean =
        prefs(ctx).getBoolean(KEY_AUTO_BOOT, false)

    fun setAutoBootEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean(KEY_AUTO_BOOT, enabled).apply()
    }

    fun isAccessibilityGuidanceShown(ctx: Context): Boolean =
        prefs(ctx).getBoolean(KEY_GUIDANCE_SHOWN, false)

    fun markAccessibilityGuidanceShown(ctx: Context) {
        prefs(ctx).edit().putBoolean(KEY_GUIDANCE_SHOWN, true).apply()
    }

    fun clearAccessibilityGuidanceShown(ctx: Context) {
        prefs(ctx).edit().putBoolean(KEY_GUIDANCE_SHOWN, false).apply()
    }

    /**
     * Returns 0 when no success has been recorded, so a caller that subtracts this from the
     * current time sees a very large gap.
     */
    fun lastWorkerSuccessAt(ctx: Context): Long =
        prefs(ctx).getLong(KEY_LAST_WORKER_OK_AT, 0L)

    fun markWorkerSuccess(ctx: Context) {
        // Uses wall-clock time, so if the user changes the device clock, later gaps computed from
        // this value shift too.
        prefs(ctx).edit().putLong(KEY_LAST_WORKER_OK_AT, System.currentTimeMillis()).apply()
    }

    fun lastAlarmSuccessAt(ctx: Context): Long =
        prefs(ctx).getLong(KEY_LAST_ALARM_OK_AT, 0L)

    fun markAlarmSuccess(ctx: Context) {
        prefs(ctx).edit().putLong(KEY_LAST_ALARM_OK_AT, System.currentTimeMillis()).apply()
    }

    enum class Vendor { Xiaomi, Oppo, Vivo, Huawei, Samsung, Other }

    fun detectVendor(): Vendor {
        // Uses substring matching on the lowercased name, checked top to bottom, and the first
        // match wins. For example, "OnePlus" becomes "oneplus" and maps to Oppo. A missing
        // manufacturer matches nothing and falls to Other.
        val m = (Build.MANUFACTURER ?: "").lowercase()
        return when {
            m.contains("xiaomi") || m.contains("redmi")              -> Vendor.Xiaomi
            m.contains("oppo") || m.contains("oneplus") || m.contains("realme") -> Vendor.Oppo
            m.contains("vivo") || m.contains("iqoo")                 -> Vendor.Vivo
            m.contains("huawei") || m.contains("honor")              -> Vendor.Huawei
            m.contains("samsung")                                    -> Vendor.Samsung
            else                                                     -> Vendor.Other
        }
    }
}
