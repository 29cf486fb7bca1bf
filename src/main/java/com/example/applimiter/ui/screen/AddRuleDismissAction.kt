/*
 * Dismiss handler for the system-app prompt: it only clears the visibility flag and saves nothing.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 关闭系统应用确认弹窗
 */
internal class AddRuleDismissAction(
    private val showSystemAppConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSystemAppConfirm.value = false
    }
}
