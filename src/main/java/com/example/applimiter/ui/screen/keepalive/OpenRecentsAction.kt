/*
 * A callback that calls TaskLockGuide.openRecents and sets toastMsgState to a lock-the-card hint
 * on true, or to an enable-accessibility hint on false.
 */
package com.example.applimiter.ui.screen.keepalive

import androidx.compose.runtime.MutableState

import com.example.applimiter.service.keepalive.TaskLockGuide

internal class OpenRecentsAction(private val toastMsgState: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        toastMsgState.value = if (TaskLockGuide.openRecents()) "已打开多任务，请按上方步骤锁定卡片"
        else "需要先开启无障碍服务才能一键打开多任务"
    }
}
