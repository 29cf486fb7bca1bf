package com.example.applimiter.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 現在のタブ状態を初期化するための関数（初期値は Home）
 */
internal object CurrentTabInitializer : () -> MutableState<Tab> {
    /**
     * Each call returns a new state starting at Home; nothing here retains it.
     */
    override fun invoke(): MutableState<Tab> = mutableStateOf(Tab.Home)
}
