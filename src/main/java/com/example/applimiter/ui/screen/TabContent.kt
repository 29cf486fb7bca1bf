/*
 * Maps a tab to its screen and hands each screen only what it uses. Home gets the view model,
 * permission snapshot and keep-alive callback. Rules gets the view model and the add and edit rule
 * callbacks. About gets only padding. The AnimatedContentScope parameter fits the content
 * signature but is never read.
 */
package com.example.applimiter.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.example.applimiter.ui.screen.tab.AboutTab
import com.example.applimiter.ui.screen.tab.HomeTab
import com.example.applimiter.ui.screen.tab.RulesTab
import com.example.applimiter.ui.viewmodel.MainViewModel

/**
 * 绘制标签页主体（AnimatedContent 的内容）
 */
internal class TabContent(
    private val viewModel: MainViewModel,
    private val perm: PermissionsSnapshot,
    private val padding: PaddingValues,
    private val onOpenKeepAliveScreen: () -> Unit,
    private val onAddRuleClick: () -> Unit,
    private val onEditRuleClick: (Long) -> Unit
) : @Composable (AnimatedContentScope, Tab) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, tab: Tab) {
        when (tab) {
            // Scaffold padding goes to every tab so its content stays clear of the bottom bar.
            Tab.Home -> HomeTab(
                viewModel = viewModel,
                perm = perm,
                padding = padding,
                onOpenKeepAliveScreen = onOpenKeepAliveScreen
            )
            Tab.Rules -> RulesTab(
                viewModel = viewModel,
                onAddRuleClick = onAddRuleClick,
                onEditRuleClick = onEditRuleClick,
                padding = padding
            )
            Tab.About -> AboutTab(padding = padding)
        }
    }
}
