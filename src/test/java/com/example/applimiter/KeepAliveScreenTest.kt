/*
 * Drives the keep-alive screen from start to finish. The test posts the accessibility guidance
 * notification and launches MainActivity with the Intent saved inside that notification's content
 * PendingIntent. It then works through the screen's cards. Each card click is checked against the
 * next activity the application shadow recorded. The switch is checked against both KeepAlivePrefs
 * and the alarms held by the shadow AlarmManager. A pause and resume after writing the secure
 * setting checks that the status refreshes, and the back arrow ends the flow on the main screen.
 */
package com.example.applimiter

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.example.applimiter.service.keepalive.KeepAliveNotifier
import com.example.applimiter.service.keepalive.KeepAlivePrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The qualifier gives every test in the class a screen height of 860dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h860dp")
class KeepAliveScreenTest {
    /**
     * An empty compose rule launches no activity itself; the test launches one through
     * ActivityScenario, and the rule finds nodes in whatever activity is then shown.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @After fun tearDown() = resetAppState()

    /**
     * A getter rather than a stored value, so each read returns the alarms scheduled at that
     * moment, which the switch checks read after each click.
     */
    private val alarms get() = shadowOf(appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @Test
    fun guidanceNotificationOpensTheScreenWhoseCardsJumpToggleAndRefresh() {
        // The channels are created before posting, so the guidance notification has a channel to
        // be posted to.
        KeepAliveNotifier.ensureChannels(appContext)
        KeepAliveNotifier.postAccessibilityGuidance(appContext)
        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Unwraps the notification's content PendingIntent through two shadows to get the Intent
        // it would fire, so the launch below opens the screen as a tap on the notification would.
        val intent = shadowOf(shadowOf(nm).getNotification(KeepAliveNotifier.NOTIF_ID_GUIDANCE).contentIntent).savedIntent
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.onNodeWithText("后台保活").assertExists()
            compose.onNodeWithText("未开启").assertExists()
            compose.onNodeWithText("未运行").assertExists()
            compose.onNodeWithText("通用步骤").assertExists()
            // A lambda, so each call takes the next recorded activity start; null means the last
            // click started nothing.
            val started = { shadowOf(appContext as Application).nextStartedActivity }

            compose.onNodeWithText("无障碍设置").performClick()
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started()?.action)
            compose.onNodeWithText("电池优化（无限制）").performClick()
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started()?.action)
            // This card reports that the current ROM does not need it, and clicking it must start
            // no activity.
            compose.onNodeWithText("当前 ROM 不需要").assertExists()
            compose.onNodeWithText("自启动管理").performClick()
            assertNull(started())

            // The scroll container is found by its scroll action and scrolled first because the
            // button can sit below the visible area; with the service still off, the click shows a
            // message instead of opening recents.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("打开多任务"))
            compose.onNodeWithText("打开多任务").performClick()
            compose.onNodeWithText("需要先开启无障碍服务才能一键打开多任务").assertExists()

            compose.onNode(hasScrollAction()).performScrollToNode(isToggleable())
            // Turning the switch on stores the preference and schedules exactly one alarm; turning
            // it off clears both, so the count goes from 1 to 0.
            compose.onNode(isToggleable()).performClick()
            assertTrue(KeepAlivePrefs.isAutoBootEnabled(appContext))
            assertEquals(1, alarms.size)
            compose.onNode(isToggleable()).performClick()
            assertFalse(KeepAlivePrefs.isAutoBootEnabled(appContext))
            assertEquals(0, alarms.size)

            // The setting names the service by package and short class name; the two moveToState
            // calls pause and resume the activity so the screen reads the setting again.
            Settings.Secure.putString(
                appContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.applimiter/.service.PageLimitService",
            )
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("当前状态"))
            compose.onNodeWithText("已开启").assertExists()

            // The back arrow returns to the main screen, which opens on the rules page.
            compose.onNodeWithContentDescription("返回").performClick()
            compose.onNodeWithText("页面规则").assertExists()
        }
    }
}
