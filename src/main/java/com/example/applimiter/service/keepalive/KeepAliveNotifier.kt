/*
 * Sets up the two notification channels and builds the notifications posted on them: a silent,
 * ongoing notice for the foreground service and a one-off guidance notice. KeepAliveService calls
 * ensureChannels in onCreate before it builds the foreground notice, because on Android 8+ a
 * notification on a channel that doesn't exist is not shown. Both notices open MainActivity with
 * the same route extra. Each uses its own request code, so their PendingIntents stay separate.
 */
package com.example.applimiter.service.keepalive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.applimiter.MainActivity
import com.example.applimiter.R

object KeepAliveNotifier {

    // 两个通道:前台通道常驻静默;引导通道一次性提醒
    const val CHANNEL_FOREGROUND = "keepalive_foreground"
    const val CHANNEL_GUIDANCE   = "keepalive_guidance"

    /**
     * KeepAliveService passes the foreground ID to startForeground. The guidance ID is fixed, so
     * posting again replaces the earlier notice instead of adding a second one.
     */
    const val NOTIF_ID_FOREGROUND = 3001
    const val NOTIF_ID_GUIDANCE   = 3002

    /**
     * The distinct request codes keep the two PendingIntents apart. With one shared code and equal
     * intents, FLAG_UPDATE_CURRENT would give both notices a single PendingIntent.
     */
    private const val REQ_OPEN_FROM_FGS = 3101
    private const val REQ_OPEN_FROM_GUIDANCE = 3102

    /**
     * Each channel is created only when it is absent. Changes to these settings therefore take
     * effect only on devices where the channel doesn't exist yet.
     */
    fun ensureChannels(ctx: Context) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(CHANNEL_FOREGROUND) == null) {
            val ch = NotificationChannel(
                CHANNEL_FOREGROUND,
                ctx.getString(R.string.keepalive_channel_foreground_name),
                NotificationManager.IMPORTANCE_MIN,
            ).apply {
                description = ctx.getString(R.string.keepalive_channel_foreground_desc)
                setShowBadge(false)
                // Sound and vibration are turned off on the channel itself, because on Android 8+
                // the channel's settings decide these, not the builder's.
                setSound(null, null)
                enableVibration(false)
                vibrationPattern = longArrayOf(0)
            }
            nm.createNotificationChannel(ch)
        }
        if (nm.getNotificationChannel(CHANNEL_GUIDANCE) == null) {
            val ch = NotificationChannel(
                CHANNEL_GUIDANCE,
                ctx.getString(R.string.keepalive_channel_guidance_name),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = ctx.getString(R.string.keepalive_channel_guidance_desc)
                setShowBadge(false)
            }
            nm.createNotificationChannel(ch)
        }
    }

    /** 前台保活占位通知:最低优先级,无声,不闪屏 */
    fun buildForegroundNotification(ctx: Context): Notification {
        val intent = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(KeepAliveBootstrap.EXTRA_ROUTE, KeepAliveBootstrap.ROUTE_KEEPALIVE)
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent that has the same request code.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pi = PendingIntent.getActivity(ctx, REQ_OPEN_FROM_FGS, intent, flags)
        return NotificationCompat.Builder(ctx, CHANNEL_FOREGROUND)
            .setSmallIcon(R.mipmap.icon)
            .setContentTitle(ctx.getString(R.string.keepalive_fgs_title))
            .setContentText(ctx.getString(R.string.keepalive_fgs_text))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setVibrate(longArrayOf(0))
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(pi)
            .build()
    }

    /** 引导通知:一次性发,点击打开保活页面；返回是否已发出 */
    fun postAccessibilityGuidance(ctx: Context): Boolean {
        val intent = Intent(ctx, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(KeepAliveBootstrap.EXTRA_ROUTE, KeepAliveBootstrap.ROUTE_KEEPALIVE)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pi = PendingIntent.getActivity(ctx, REQ_OPEN_FROM_GUIDANCE, intent, flags)
        val notif = NotificationCompat.Builder(ctx, CHANNEL_GUIDANCE)
            .setSmallIcon(R.mipmap.icon)
            .setContentTitle(ctx.getString(R.string.keepalive_guidance_title))
            .setContentText(ctx.getString(R.string.keepalive_guidance_text))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        // A failure from notify, or notifications turned off, returns false, so the caller leaves
        // the shown flag unset and tries again on its next run.
        val nm = NotificationManagerCompat.from(ctx)
        return nm.areNotificationsEnabled() && runCatching { nm.notify(NOTIF_ID_GUIDANCE, notif) }.isSuccess
    }
}
