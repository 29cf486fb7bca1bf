package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * bottomBar に置く LiquidNavBar を表示する関数。
 * 選択されたタブを現在のタブ状態に書き込む
 */
internal class LiquidNavBarContent(private val current: MutableState<Tab>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyed on current, so the same callback instance is reused across recompositions until
        // the state object changes.
        val onSelected = remember(current) { SetCurrentTab(current) }
        LiquidNavBar(tab = current.value, onSelect = onSelected)
    }
}
