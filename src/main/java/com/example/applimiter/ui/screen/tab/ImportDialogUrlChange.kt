/*
 * Copies each new URL text into the shared MutableState unchanged, without trimming.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.runtime.MutableState

internal class ImportDialogUrlChange(
    private val url: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(newUrl: String) {
        url.value = newUrl
    }
}
