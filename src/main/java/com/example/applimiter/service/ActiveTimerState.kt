/*
 * Holds the single active countdown as a StateFlow that starts null; update replaces it and clear
 * resets it to null.
 */
package com.example.applimiter.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** 当前活跃倒计时状态 */
object ActiveTimerState {
    private val _current = MutableStateFlow<ActiveTimer?>(null)
    val current: StateFlow<ActiveTimer?> = _current
    fun update(timer: ActiveTimer?) { _current.value = timer }
    fun clear() { _current.value = null }
}
