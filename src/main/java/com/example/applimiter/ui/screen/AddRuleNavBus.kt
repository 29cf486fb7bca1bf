/*
 * Process-wide singleton holding two nullable values, both null until set.
 */
package com.example.applimiter.ui.screen

object AddRuleNavBus {
    /**
     * Volatile, so a write on one thread is visible to reads on others.
     */
    @Volatile
    var lockedPackageName: String? = null

    @Volatile
    var pickedApp: Pair<String, String>? = null
}
