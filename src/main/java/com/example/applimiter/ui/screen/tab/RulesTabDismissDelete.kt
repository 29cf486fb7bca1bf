/*
 * Dismiss handler for the single-app delete dialog; clearing the pending group deletes nothing.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

internal class RulesTabDismissDelete(
    private val pendingDeleteApp: MutableState<AppGroup?>,
) : () -> Unit {
    override fun invoke() {
        pendingDeleteApp.value = null
    }
}
