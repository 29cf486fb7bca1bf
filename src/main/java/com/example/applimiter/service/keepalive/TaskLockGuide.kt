/*
 * Supplies step-by-step text for locking this app's recents card on the detected vendor's system,
 * and can open the recents screen through the accessibility service. current() picks a fixed step
 * list from KeepAlivePrefs.detectVendor(). openRecents() and isAccessibilityReady() both depend on
 * PageLimitService.getInstance() being non-null, so the UI can check readiness before offering the
 * button. Nothing is cached, and every call reads the state again.
 */
package com.example.applimiter.service.keepalive

import android.accessibilityservice.AccessibilityService
import com.example.applimiter.service.PageLimitService

/**
 * 任务卡片长按锁定引导。锁定动作需要用户手动完成，这里只负责教程文案和辅助弹出最近任务。
 *
 * 三件事：
 *  1. 给 UI 一份按 vendor 划分的**分步教程文案**（实际动作由用户完成）
 *  2. 调 [openRecents]：通过无障碍触发 GLOBAL_ACTION_RECENTS，把最近任务视图打开
 *     （用户体验是"我们替你把任务列表拉出来了，剩下长按我们不能替你按"）
 *  3. 提供 [isAccessibilityReady] 给 UI 决定是显示"已就绪"还是"先开无障碍"
 */
object TaskLockGuide {

    /**
     * index is the displayed step number, written by hand from 1 in each list rather than taken
     * from the list position.
     */
    data class GuideStep(val index: Int, val text: String)

    /**
     * A null tip means there is no extra hint; the Vivo, Huawei and Samsung guides leave it null.
     */
    data class VendorGuide(
        val vendorLabel: String,
        val steps: List<GuideStep>,
        /** 额外提示，可为空 */
        val tip: String? = null
    )

    /** 给当前 vendor 返回一份教程；Other 走通用步骤 */
    fun current(): VendorGuide {
        /**
         * The vendor is looked up on every call, so the guide follows the current detection
         * result.
         * Any vendor without its own branch, including Other, gets the generic steps and the
         * whitelist tip.
         */
        return when (KeepAlivePrefs.detectVendor()) {
            KeepAlivePrefs.Vendor.Xiaomi -> VendorGuide(
                vendorLabel = "MIUI / HyperOS",
                steps = listOf(
                    GuideStep(1, "打开多任务列表（手势上滑停顿，或多任务键）"),
                    GuideStep(2, "长按本应用卡片或向下拖拽卡片"),
                    GuideStep(3, "选择「锁定」，卡片顶部出现锁形图标")
                ),
                tip = "再次长按 → 「解除锁定」可关闭。"
            )
            KeepAlivePrefs.Vendor.Oppo -> VendorGuide(
                vendorLabel = "ColorOS",
                steps = listOf(
                    GuideStep(1, "打开多任务列表"),
                    GuideStep(2, "下拉本应用的任务卡片（顶部会出现锁形）"),
                    GuideStep(3, "看到锁定图标即生效，再次下拉可解锁")
                ),
                tip = "ColorOS 13+ 的少数版本要先长按再选择「锁定」。"
            )
            KeepAlivePrefs.Vendor.Vivo -> VendorGuide(
                vendorLabel = "OriginOS / FuntouchOS",
                steps = listOf(
                    GuideStep(1, "打开多任务列表"),
                    GuideStep(2, "长按本应用卡片，或下拉卡片"),
                    GuideStep(3, "选择「锁定」/ 顶部出现锁形图标即生效")
                )
            )
            KeepAlivePrefs.Vendor.Huawei -> VendorGuide(
                vendorLabel = "EMUI / HarmonyOS",
                steps = listOf(
                    GuideStep(1, "打开多任务列表"),
                    GuideStep(2, "下拉本应用的任务卡片"),
                    GuideStep(3, "卡片顶部出现锁形图标即生效，再次下拉解锁")
                )
            )
            KeepAlivePrefs.Vendor.Samsung -> VendorGuide(
                vendorLabel = "One UI",
                steps = listOf(
                    GuideStep(1, "打开多任务列表"),
                    GuideStep(2, "点按本应用卡片顶部的图标"),
                    GuideStep(3, "选择「保持打开」")
                )
            )
            else -> VendorGuide(
                vendorLabel = "通用步骤",
                steps = listOf(
                    GuideStep(1, "打开系统多任务列表"),
                    GuideStep(2, "尝试长按或下拉本应用的任务卡片"),
                    GuideStep(3, "选择「锁定」/「保持打开」类似选项")
                ),
                tip = "如果未找到锁定项，建议改为把本应用加入电池白名单与自启动名单。"
            )
        }
    }

    /**
     * 触发系统"最近任务"视图，辅助用户进入流程。
     * 返回 true 表示调用通道成功（无障碍已开启 + 全局手势可用）。
     */
    fun openRecents(): Boolean {
        // A null instance means the accessibility service isn't available, so no global action can
        // be sent and false is returned without trying.
        val svc = PageLimitService.getInstance() ?: return false
        // performGlobalAction's own Boolean is passed through, and any exception from the call
        // becomes false instead of reaching the UI.
        return runCatching {
            svc.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
        }.getOrDefault(false)
    }

    /**
     * This only checks that an instance exists, not that the recents action will succeed, so
     * openRecents can still return false when this is true.
     */
    fun isAccessibilityReady(): Boolean = PageLimitService.getInstance() != null
}
