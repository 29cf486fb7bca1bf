/*
 * Draws the bottom nav bar from the shared tab state and writes tabs picked in it back into that
 * state.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 显示放在 bottomBar 中的 LiquidNavBar。
 * 把选中的标签页写入当前标签页状态
 */
internal class LiquidNavBarContent(private val current: MutableState<Tab>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The callback is remembered per state object, so recompositions pass the same callback.
        val onSelected = remember(current) { SetCurrentTab(current) }
        LiquidNavBar(tab = current.value, onSelect = onSelected)
    }
}
