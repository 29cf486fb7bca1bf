package com.example.applimiter.ui.screen

import androidx.compose.runtime.MutableState

/**
 * LiquidNavBar の onSelected 用のラムダ式実装
 */
internal class SetCurrentTab(private val current: MutableState<Tab>) : (Tab) -> Unit {
    /**
     * Writing the state makes every composable reading current.value recompose with the selected
     * tab.
     */
    override fun invoke(tab: Tab) { current.value = tab }
}
