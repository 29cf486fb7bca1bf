package com.example.applimiter.ui.screen.keepalive

/**
 * Immutable status read by StatusOverviewCard; alarmExact also decides whether the exact-alarm
 * note is shown.
 */
internal data class KeepAliveSnapshot(
    val accessibilityOn: Boolean,
    val fgsRunning: Boolean,
    val autoBoot: Boolean,
    val alarmExact: Boolean,
    val vendorLabel: String,
)
