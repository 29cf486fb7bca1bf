/*
 * Holds the latest foreground page as a StateFlow that starts null; update overwrites it and also
 * accepts null.
 */
package com.example.applimiter.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 前台页面状态流。
 */
object ForegroundPageState {
    private val _current = MutableStateFlow<ForegroundPage?>(null)
    val current: StateFlow<ForegroundPage?> = _current
    fun update(page: ForegroundPage?) { _current.value = page }
}
