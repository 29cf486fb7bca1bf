/*
 * Passes the shared URL state to the submit callback, skipping the call when the text is empty or
 * whitespace-only.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

internal class ImportDialogSubmit(
    private val onSubmitUrl: (String) -> Unit,
    private val url: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        if (url.value.isNotBlank()) onSubmitUrl(url.value)
    }
}
