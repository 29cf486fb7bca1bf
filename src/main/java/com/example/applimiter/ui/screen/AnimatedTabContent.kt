/*
 * Draws the Scaffold body: it reads the shared tab state and lets AnimatedContent swap tab bodies
 * with the fade spec. Each animated frame builds a fresh TabContent with the same padding and
 * callbacks, so tab switching only works if this state is the one the nav bar writes to.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.applimiter.ui.viewmodel.MainViewModel

/**
 * Scaffold 的主体部分。
 * 以动画显示当前选中的标签页
 */
internal class AnimatedTabContent(
    private val current: MutableState<Tab>,
    private val viewModel: MainViewModel,
    private val perm: PermissionsSnapshot,
    private val onOpenKeepAliveScreen: () -> Unit,
    private val onAddRuleClick: () -> Unit,
    private val onEditRuleClick: (Long) -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Reading current.value here makes this call follow tab changes, and a new value starts a
        // transition. The old tab stays composed until its fade-out ends.
        AnimatedContent(
            targetState = current.value,
            transitionSpec = TabTransitionSpec,
            label = "tab",
            content = { tab ->
                TabContent(
                    viewModel = viewModel,
                    perm = perm,
                    padding = padding,
                    onOpenKeepAliveScreen = onOpenKeepAliveScreen,
                    onAddRuleClick = onAddRuleClick,
                    onEditRuleClick = onEditRuleClick
                ).invoke(this, tab)
            }
        )
    }
}
