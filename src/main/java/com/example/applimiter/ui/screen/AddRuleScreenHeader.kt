/*
 * Renders the rule editor's page header. The title comes from the editing flag, and the subtitle
 * reads the app and package name states.
 */
package com.example.applimiter.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddRuleScreenHeader(
    private val isEditing: Boolean,
    private val onCancel: () -> Unit,
    private val appName: MutableState<String>,
    private val packageName: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        // Back goes straight to onCancel, and no state changes here.
        GlassPageHeader(
            title = if (isEditing) "编辑规则" else "添加页面规则",
            // Falls back to the package name while no app name is set
            subtitle = appName.value.takeIf { it.isNotBlank() } ?: packageName.value,
            onBack = onCancel
        )
    }
}
