package com.example.applimiter.ui.screen.tab

import com.example.applimiter.data.db.RuleEntity

/** The rules of one app, as the Rules tab lists them. */
data class AppGroup(
    val packageName: String,
    val appName: String,
    val rules: List<RuleEntity>,
) {
    val ruleCount: Int get() = rules.size
    val enabledCount: Int get() = rules.count { it.enabled }
}
