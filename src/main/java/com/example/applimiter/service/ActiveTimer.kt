package com.example.applimiter.service

/** 当前活跃的限时倒计时 */
data class ActiveTimer(
    val ruleId: Long,
    val pageLabel: String,
    val appName: String,
    val totalSeconds: Int,
    val remainingSeconds: Int
)
