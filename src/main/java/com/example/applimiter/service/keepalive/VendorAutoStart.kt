/*
 * Opens system settings screens related to keeping the app alive, using either a standard Settings
 * action or vendor-specific activity components chosen through KeepAlivePrefs.detectVendor().
 * jump() routes each JumpKind to a launcher, and every launch goes through tryStart, which forces
 * FLAG_ACTIVITY_NEW_TASK and turns any exception into false. When a launcher fails, fallback shows
 * a toast and opens this app's details page. isSupported probes the same candidate lists with
 * resolveActivity without launching anything.
 */
package com.example.applimiter.service.keepalive

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.example.applimiter.R

/**
 * 国产 ROM 自启动 / 保护应用 跳转中枢。
 *
 * 设计要点：
 *  1. **startActivity 失败不崩溃**：异常被捕获并记录，随后走 fallback
 *  2. **多组件候选逐个尝试**：ColorOS / Vivo 等给出多个候选组件
 *  3. **统一 FLAG_ACTIVITY_NEW_TASK**：从 Activity / Composable / Service 都能拉起
 *  4. **fallback 固定**：提示一次，再跳到应用详情页
 */
object VendorAutoStart {

    private const val TAG = "VendorAutoStart"

    /** 跳转类型 */
    enum class JumpKind {
        Accessibility,  // 辅助功能设置
        Battery,        // 应用电池白名单 / 高耗电例外
        AutoStart,      // 自启动 / 后台启动
        Protected,      // 保护应用（仅华为）
        AppDetails      // 当前应用的系统信息页（兜底）
    }

    /** UI 用：判断该项目在当前机型上是否有专属页面 */
    fun isSupported(ctx: Context, kind: JumpKind): Boolean = when (kind) {
        // These three kinds use standard Settings actions or the details page, so they are
        // reported as supported without asking the package manager.
        JumpKind.Accessibility -> true
        JumpKind.Battery -> true
        JumpKind.AppDetails -> true
        // This is supported only if one of the vendor's candidate components resolves; for Samsung
        // and Other the list is empty, so the answer is false.
        JumpKind.AutoStart -> firstResolvable(ctx, autoStartComponents()) != null
        JumpKind.Protected -> firstResolvable(ctx, protectedComponents()) != null
    }

    /**
     * 一键跳转。失败时显示一次提示并降级到应用详情页。
     */
    fun jump(ctx: Context, kind: JumpKind): Boolean = when (kind) {
        // The || short-circuits, so fallback runs only when the direct launch returns false, and
        // fallback's own result becomes jump's result.
        JumpKind.Accessibility -> tryStart(ctx, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            || fallback(ctx)

        JumpKind.Battery -> tryStartBatteryWhitelist(ctx)
            || fallback(ctx)

        // An empty candidate list makes tryStartFirst return false at once, so jump goes straight
        // to the toast and the details page.
        JumpKind.AutoStart -> tryStartFirst(ctx, autoStartComponents())
            || fallback(ctx)

        JumpKind.Protected -> tryStartFirst(ctx, protectedComponents())
            || fallback(ctx)

        // AppDetails has no fallback because fallback would open the same page; a failure here
        // returns false with no toast.
        JumpKind.AppDetails -> tryStart(ctx, appDetailsIntent(ctx))
    }

    // ----------------- 标准 Intent -----------------

    private fun tryStartBatteryWhitelist(ctx: Context): Boolean {
        // 优先直接请求本应用的电池优化豁免，失败再打开电池优化列表
        val primary = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
            // The package URI limits the exemption request to this app.
            data = Uri.parse("package:${ctx.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If the direct request screen is missing or throws, the general battery optimisation list
        // is tried next.
        if (tryStart(ctx, primary)) return true
        val alt = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return tryStart(ctx, alt)
    }

    /** 逐个候选组件尝试拉起，命中第一个即返回 true */
    private fun tryStartFirst(ctx: Context, components: List<ComponentName>): Boolean {
        // Candidates are tried in list order, and the loop stops at the first startActivity that
        // does not throw.
        for (c in components) {
            val i = Intent().apply {
                component = c
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (tryStart(ctx, i)) return true
        }
        return false
    }

    /** 返回第一个能 resolve 的组件，用作"该项目是否可用"的探测 */
    private fun firstResolvable(ctx: Context, components: List<ComponentName>): ComponentName? {
        for (c in components) {
            // No task flag is set here, because this intent is only resolved and never started.
            val i = Intent().apply { component = c }
            // resolveActivity gives null when no activity matches, and a thrown exception is
            // treated the same way as unresolved.
            val r = runCatching {
                ctx.packageManager.resolveActivity(i, 0)
            }.getOrNull()
            if (r != null) return c
        }
        return null
    }

    private fun tryStart(ctx: Context, intent: Intent): Boolean = runCatching {
        // The flag is added only when missing, which changes the caller's Intent object in place.
        if ((intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Success only means startActivity returned without throwing; it does not confirm what the
        // opened screen shows.
        ctx.startActivity(intent)
        true
    }.onFailure {
        // The log names the component when one is set and otherwise the action, so a failing
        // candidate can be identified.
        Log.w(TAG, "tryStart failed: ${intent.component ?: intent.action}", it)
    }.getOrDefault(false)

    private fun fallback(ctx: Context): Boolean {
        // The toast appears on every fallback, before the details page is attempted, even if that
        // attempt then fails too.
        Toast.makeText(
            ctx,
            ctx.getString(R.string.keepalive_fallback_toast),
            Toast.LENGTH_SHORT
        ).show()
        return tryStart(ctx, appDetailsIntent(ctx))
    }

    private fun appDetailsIntent(ctx: Context): Intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:${ctx.packageName}")
    ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

    // ----------------- 候选组件表 -----------------

    /** 自启动管理页候选，按 vendor 给出 */
    private fun autoStartComponents(): List<ComponentName> = when (KeepAlivePrefs.detectVendor()) {
        KeepAlivePrefs.Vendor.Xiaomi -> listOf(
            // MIUI / HyperOS
            ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
        )
        // Several candidates are listed, and firstResolvable and tryStartFirst both walk them in
        // this same order.
        KeepAlivePrefs.Vendor.Oppo -> listOf(
            // ColorOS 多版本并存
            ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
            ),
            ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"
            ),
            ComponentName(
                "com.oppo.safe",
                "com.oppo.safe.permission.startup.StartupAppListActivity"
            )
        )
        KeepAlivePrefs.Vendor.Vivo -> listOf(
            // OriginOS / FuntouchOS
            ComponentName(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
            ),
            ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
            )
        )
        KeepAlivePrefs.Vendor.Huawei -> listOf(
            // EMUI
            ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
        )
        // Empty lists here make isSupported report false and make jump go directly to fallback.
        KeepAlivePrefs.Vendor.Samsung, KeepAlivePrefs.Vendor.Other -> emptyList()
    }

    /** 保护应用页（仅华为） */
    private fun protectedComponents(): List<ComponentName> = when (KeepAlivePrefs.detectVendor()) {
        // Every vendor except Huawei gets an empty list, so Protected always falls back for them.
        KeepAlivePrefs.Vendor.Huawei -> listOf(
            ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"
            )
        )
        else -> emptyList()
    }
}
