package com.example.applimiter.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.applimiter.ui.viewmodel.MainViewModel

/** The selected tab's content, switched with [TabTransitionSpec]. */
@Composable
internal fun MainScaffoldContent(
    padding: PaddingValues,
    currentTab: Tab,
    viewModel: MainViewModel,
    permissionsSnapshot: PermissionsSnapshot,
    onOpenKeepAliveScreen: () -> Unit,
    onAddRuleClick: () -> Unit,
    onEditRuleClick: (Long) -> Unit,
) {
    val current = remember { mutableStateOf(currentTab) }
    current.value = currentTab
    AnimatedTabContent(
        current = current,
        viewModel = viewModel,
        perm = permissionsSnapshot,
        onOpenKeepAliveScreen = onOpenKeepAliveScreen,
        onAddRuleClick = onAddRuleClick,
        onEditRuleClick = onEditRuleClick,
    ).invoke(padding)
}
