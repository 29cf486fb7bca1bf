/*
 * Writes the chosen tab into the shared state, so AnimatedTabContent switches to it.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.MutableState

/**
 * LiquidNavBar 的 onSelect 回调
 */
internal class SetCurrentTab(private val current: MutableState<Tab>) : (Tab) -> Unit {
    override fun invoke(tab: Tab) { current.value = tab }
}
