/*
 * Creates a new observable tab state starting at Home, and each call gives an independent state.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 创建当前标签页状态（初始为 Home）
 */
internal object CurrentTabInitializer : () -> MutableState<Tab> {
    override fun invoke(): MutableState<Tab> = mutableStateOf(Tab.Home)
}
