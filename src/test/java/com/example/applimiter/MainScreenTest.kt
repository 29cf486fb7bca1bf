/*
 * Checks MainActivity's main screen. The bottom bar must switch tabs both by tap and by a
 * horizontal drag, and in a right-to-left layout it must keep its highlight bubble under the
 * chosen tab. The home tab must reflect the accessibility setting, the shared foreground-page and
 * countdown state, and link to the keep-alive screen. The activity rule launches the activity
 * before each test. The home test pushes values into ForegroundPageState and ActiveTimerState
 * directly, so the UI is checked without the service running.
 */
package com.example.applimiter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.Lifecycle
import com.example.applimiter.service.ActiveTimer
import com.example.applimiter.service.ActiveTimerState
import com.example.applimiter.service.ForegroundPage
import com.example.applimiter.service.ForegroundPageState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h860dp")
class MainScreenTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = resetAppState()

    /**
     * Center of a node's bounds in root coordinates; it serves as the end points of the swipe and
     * for comparing tab positions.
     */
    private fun center(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center

    @Test
    fun opensOnRulesAndSwitchesTabsByTapAndByDrag() {
        compose.onNodeWithText("页面规则").assertIsDisplayed()
        compose.onNodeWithText("首页").performClick()
        compose.onNodeWithText("页面限时").assertIsDisplayed()
        compose.onNodeWithText("关于").performClick()
        compose.onNodeWithText("限制你在其他应用的指定页面上停留多久。").assertIsDisplayed()

        val from = center("首页")
        val to = center("规则")
        // Dragging from the home tab's center to the rules tab's center over 600 ms must land on
        // the rules page, so a drag along the bar switches tabs the same way a tap does.
        compose.onRoot().performTouchInput { swipe(from, to, durationMillis = 600) }
        compose.onNodeWithText("页面规则").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "ar-ldrtl-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rightToLeftBarPutsTheBubbleUnderTheChosenTab() {
        val label = compose.onNodeWithText("关于").fetchSemanticsNode().boundsInRoot
        assertTrue(label.right < center("首页").x) // right to left: the first tab is on the right
        compose.onNodeWithText("关于").performClick()
        // Waits for the bubble to settle before drawing, so the bitmap shows where it ends up
        // rather than a frame taken while it moves.
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The bubble's purple-to-orange rim crosses the label's row on both sides of the label.
        val rim = (0 until bitmap.width).filter { x ->
            bitmap.getPixel(x, label.center.y.toInt()).let { Color.red(it) - Color.green(it) > 12 }
        }
        // A pixel counts as rim when its red exceeds its green by more than 12. The check needs at
        // least one such pixel left of the label and one right of it on the label's middle row,
        // and on failure it prints the matched x positions.
        assertTrue(rim.toString(), rim.isNotEmpty() && rim.first() < label.left && rim.last() > label.right)
    }

    @Test
    fun homeShowsAccessibilityStateCurrentPageCountdownAndKeepAliveEntry() {
        compose.onNodeWithText("首页").performClick()
        compose.onNodeWithText("未开启，页面限时不会生效").assertIsDisplayed()
        // With the service off, the button opens the system accessibility settings, read from the
        // next intent the activity shadow recorded.
        compose.onNodeWithText("去开启").performClick()
        assertEquals(
            Settings.ACTION_ACCESSIBILITY_SETTINGS,
            shadowOf(compose.activity).nextStartedActivity.action,
        )

        // Writing the setting alone does not change the screen; the pause and resume below make
        // the home tab read it again and show the enabled state.
        Settings.Secure.putString(
            compose.activity.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.example.applimiter/.service.PageLimitService",
        )
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("已开启").assertIsDisplayed()

        // Values pushed into the shared state show up on home: the page as package and class on
        // two lines, and the timer as app, page label, remaining and total seconds.
        ForegroundPageState.update(ForegroundPage("com.v", "com.v.Play"))
        ActiveTimerState.update(ActiveTimer(ruleId = 1, pageLabel = "播放页", appName = "V", totalSeconds = 10, remainingSeconds = 7))
        compose.onNodeWithText("com.v\ncom.v.Play").assertIsDisplayed()
        compose.onNodeWithText("V · 播放页：剩余 7 / 10 秒").assertIsDisplayed()

        compose.onNodeWithText("后台保活设置").performClick()
        compose.onNodeWithText("后台保活").assertIsDisplayed()
    }
}
