/*
 * Exercises PageLimitService against rules stored in the database. Each test seeds three rules for
 * one package, creates the service, and waits until its private rules list, read by reflection,
 * holds all three. Window-state events are fed straight into onAccessibilityEvent and the main
 * looper is advanced by hand. The per-second countdown and the back action therefore happen only
 * as simulated time passes. Results are read from ForegroundPageState, ActiveTimerState and the
 * global actions recorded by the service shadow.
 */
package com.example.applimiter

import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK
import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import com.example.applimiter.service.ForegroundPage
import com.example.applimiter.service.ForegroundPageState
import com.example.applimiter.service.ActiveTimerState
import com.example.applimiter.service.PageLimitService
import com.example.applimiter.service.keepalive.TaskLockGuide
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PageLimitServiceTest {
    /**
     * Built once per test instance; create in setup and destroy in teardown bracket the service's
     * whole lifetime.
     */
    private val controller = Robolectric.buildService(PageLimitService::class.java)
    private val service: PageLimitService get() = controller.get()

    @Before
    fun startWithRules() {
        runBlocking {
            // A 3-second limit, a 0-second limit and a disabled 5-second one, covering the
            // countdown, the immediate exit and the ignored rule.
            ruleDao().insertAll(
                listOf(
                    rule("com.v", "V", "com.v.Play", "播放页", 3),
                    rule("com.v", "V", "com.v.Shorts", "短视频", 0),
                    rule("com.v", "V", "com.v.Live", "直播", 5, enabled = false),
                )
            )
        }
        controller.create()
        // Setup polls the private field until all three rules are there, so no event is handled
        // against a partly loaded list.
        val loaded = PageLimitService::class.java.getDeclaredField("rules").apply { isAccessible = true }
        waitUntil { (loaded.get(service) as List<*>).size == 3 }
    }

    @After
    fun tearDown() {
        controller.destroy()
        resetAppState()
    }

    private fun open(pkg: String, activity: String) {
        // A bare TYPE_WINDOW_STATE_CHANGED event carrying package and class name acts as the app
        // switching pages; idling the main looper then runs whatever the service posted in
        // response.
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = pkg
            className = activity
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper's clock by n seconds, running every task that falls due within that
     * span.
     */
    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    /**
     * Counts only back actions, so other global actions recorded by the shadow do not affect the
     * result.
     */
    private fun backs() = shadowOf(service).globalActionsPerformed.count { it == GLOBAL_ACTION_BACK }

    @Test
    fun limitedPageCountsDownThenGoesBackOnce() {
        open("com.v", "com.v.Play")
        assertEquals(ForegroundPage("com.v", "com.v.Play"), ForegroundPageState.current.value)
        // Reads the remaining seconds and then advances one second, three times, giving 3, 2, 1.
        // After the third tick the timer is cleared, and five more seconds still give exactly one
        // back action.
        val shown = List(3) { ActiveTimerState.current.value!!.remainingSeconds.also { seconds(1) } }
        assertEquals(listOf(3, 2, 1), shown)
        assertNull(ActiveTimerState.current.value)
        seconds(5)
        assertEquals(1, backs())
    }

    @Test
    fun leavingEarlyOrUnlimitedPagesStartNoCountWhileZeroSecondsLeavesAtOnce() {
        // Leaving the limited page after one second clears the timer, and the disabled rule starts
        // none, so ten more seconds pass with no back action.
        open("com.v", "com.v.Play")
        seconds(1)
        open("com.v", "com.v.Home")
        assertNull(ActiveTimerState.current.value)
        open("com.v", "com.v.Live")
        assertNull(ActiveTimerState.current.value)
        seconds(10)
        assertEquals(0, backs())

        // A zero-second rule goes back as soon as its page opens, with no simulated time passing.
        open("com.v", "com.v.Shorts")
        assertEquals(1, backs())
    }

    @Test
    fun isEnabledFollowsTheSettingAndOpenRecentsNeedsAConnectedService() {
        // The setting is a colon-separated list; here the service is recognised as the second
        // entry, written with its full component name.
        assertFalse(PageLimitService.isEnabled(appContext))
        Settings.Secure.putString(
            appContext.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.other/.Reader:com.example.applimiter/com.example.applimiter.service.PageLimitService",
        )
        assertTrue(PageLimitService.isEnabled(appContext))

        // openRecents returns false before onServiceConnected, which is invoked by reflection,
        // true while connected, and false again after destroy.
        assertFalse(TaskLockGuide.openRecents())
        PageLimitService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        assertTrue(TaskLockGuide.openRecents())
        assertEquals(listOf(GLOBAL_ACTION_RECENTS), shadowOf(service).globalActionsPerformed)
        controller.destroy()
        assertFalse(TaskLockGuide.openRecents())
    }
}
