/*
 * Wraps a no-argument callback as an Offset handler, ignoring the tap position.
 */
package com.example.applimiter.ui.screen.tab

import androidx.compose.ui.geometry.Offset

internal class AppGroupCardClick(
    private val onClick: () -> Unit,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        onClick()
    }
}
