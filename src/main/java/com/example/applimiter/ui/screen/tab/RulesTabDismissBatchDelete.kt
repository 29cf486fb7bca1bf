/*
 * Dismiss handler for the batch-delete dialog; it only resets the pending flag and deletes
 * nothing.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

internal class RulesTabDismissBatchDelete(
    private val pendingBatchDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pendingBatchDelete.value = false
    }
}
