package com.example.applimiter

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.applimiter.service.keepalive.BootReceiver
import com.example.applimiter.service.keepalive.KeepAliveAlarmReceiver
import com.example.applimiter.service.keepalive.KeepAliveNotifier
import com.example.applimiter.service.keepalive.KeepAlivePrefs
import com.example.applimiter.service.keepalive.KeepAliveService
import com.example.applimiter.service.keepalive.KeepAliveWatchdog
import com.example.applimiter.service.keepalive.KeepAliveWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The background parts on their own: a plain Application keeps the app's start-up work out of the counts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeepAliveBackgroundTest {
    private val app = appContext as Application
    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(nm)
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    private fun accessibilityOn() = Settings.Secure.putString(
        app.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "com.example.applimiter/.service.PageLimitService",
    )

    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun withAccessibilityOffTheGuidanceIsPostedOnceAndMarked() {
        val worker = TestListenableWorkerBuilder<KeepAliveWorker>(app).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertTrue(KeepAlivePrefs.isAccessibilityGuidanceShown(app))
        assertEquals(listOf(KeepAliveNotifier.NOTIF_ID_GUIDANCE), notifications.activeNotifications.map { it.id })

        nm.cancelAll()
        KeepAliveAlarmReceiver().onReceive(app, Intent())
        assertEquals(0, notifications.size())
        assertNull(startedService())
    }

    @Test
    fun withAccessibilityOnTheyStartTheSilentForegroundService() {
        accessibilityOn()
        runBlocking { TestListenableWorkerBuilder<KeepAliveWorker>(app).build().doWork() }
        assertEquals(KeepAliveService::class.java.name, startedService())
        KeepAliveAlarmReceiver().onReceive(app, Intent())
        assertEquals(KeepAliveService::class.java.name, startedService())

        val controller = Robolectric.buildService(KeepAliveService::class.java).create()
        assertTrue(KeepAliveService.isRunning())
        val shown: Notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(KeepAliveNotifier.CHANNEL_FOREGROUND, shown.channelId)
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val channel = nm.getNotificationChannel(KeepAliveNotifier.CHANNEL_FOREGROUND)
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.importance)
        assertNull(channel.sound)
        controller.destroy()
        assertFalse(KeepAliveService.isRunning())
    }

    @Test
    fun bootAndAlarmFollowTheAutoBootSwitch() {
        accessibilityOn()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(startedService())
        assertEquals(0, alarms.size)

        KeepAlivePrefs.setAutoBootEnabled(app, true)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(KeepAliveService::class.java.name, startedService())
        assertEquals(1, alarms.size)

        KeepAliveWatchdog.cancelAlarmFallback(app)
        KeepAliveAlarmReceiver().onReceive(app, Intent())
        assertEquals(1, alarms.size)

        KeepAlivePrefs.setAutoBootEnabled(app, false)
        KeepAliveWatchdog.cancelAlarmFallback(app)
        KeepAliveAlarmReceiver().onReceive(app, Intent())
        assertEquals(0, alarms.size)
    }
}
