package com.example.applimiter

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import com.example.applimiter.service.keepalive.KeepAliveBootstrap
import com.example.applimiter.ui.screen.AddRuleNavBus
import com.example.applimiter.ui.screen.AddRuleScreen
import com.example.applimiter.ui.screen.AppPickerScreen
import com.example.applimiter.ui.screen.AppRulesScreen
import com.example.applimiter.ui.screen.MainScaffold
import com.example.applimiter.ui.screen.keepalive.KeepAliveScreen
import com.example.applimiter.ui.theme.AppLimiterTheme
import com.example.applimiter.ui.theme.LiquidGlassBackground
import com.example.applimiter.ui.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {

    private sealed interface Screen {
        data object Main : Screen
        data class AppRules(val packageName: String) : Screen
        data class AddRule(val editingRuleId: Long?) : Screen
        data object AppPicker : Screen
        data object KeepAlive : Screen
    }

    private val viewModel: MainViewModel by viewModels()
    private val backStack = mutableStateListOf<Screen>(Screen.Main)
    private val closed = mutableListOf<Screen>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openRoute(intent)
        setContent { AppLimiterTheme { Screens() } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openRoute(intent)
    }

    /** The keep-alive notifications open the app on the keep-alive screen. */
    private fun openRoute(intent: Intent?) {
        val route = intent?.getStringExtra(KeepAliveBootstrap.EXTRA_ROUTE)
        if (route == KeepAliveBootstrap.ROUTE_KEEPALIVE && backStack.last() != Screen.KeepAlive) {
            backStack.add(Screen.KeepAlive)
        }
    }

    private fun back() {
        closed += backStack.removeAt(backStack.lastIndex)
    }

    @Composable
    private fun Screens() {
        val screen = backStack.last()
        val states = rememberSaveableStateHolder()
        // A closed screen opens empty next time: the same key would bring back its old fields.
        closed.filter { it !in backStack }.forEach { states.removeState(it.toString()) }
        closed.clear()
        BackHandler(enabled = backStack.size > 1) { back() }
        states.SaveableStateProvider(screen.toString()) {
            when (screen) {
                Screen.Main -> MainScaffold(
                    viewModel = viewModel,
                    onAddRuleClick = { backStack.add(Screen.AppPicker) },
                    onEditRuleClick = { backStack.add(Screen.AddRule(it)) },
                    onOpenAppRules = { backStack.add(Screen.AppRules(it)) },
                    onOpenKeepAliveScreen = { backStack.add(Screen.KeepAlive) },
                )
                is Screen.AppRules -> LiquidGlassBackground {
                    AppRulesScreen(
                        viewModel = viewModel,
                        packageName = screen.packageName,
                        onBack = ::back,
                        onEditRule = { backStack.add(Screen.AddRule(it)) },
                        onAddRule = {
                            AddRuleNavBus.lockedPackageName = screen.packageName
                            backStack.add(Screen.AddRule(null))
                        },
                    )
                }
                is Screen.AddRule -> LiquidGlassBackground {
                    AddRuleScreen(viewModel = viewModel, editingRuleId = screen.editingRuleId, onDone = ::back)
                }
                Screen.AppPicker -> LiquidGlassBackground {
                    AppPickerScreen(onBack = ::back, onPicked = { closed += backStack.set(backStack.lastIndex, Screen.AddRule(null)) })
                }
                Screen.KeepAlive -> LiquidGlassBackground { KeepAliveScreen(onBack = ::back) }
            }
        }
    }
}
