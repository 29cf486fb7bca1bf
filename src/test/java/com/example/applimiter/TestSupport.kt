package com.example.applimiter

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.applimiter.data.db.AppDatabase
import com.example.applimiter.data.db.RuleDao
import com.example.applimiter.data.db.RuleEntity
import com.example.applimiter.service.ActiveTimerState
import com.example.applimiter.service.ForegroundPageState
import com.example.applimiter.ui.screen.AddRuleNavBus
import com.example.applimiter.ui.screen.tab.AppRulesNavBus
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import kotlin.concurrent.thread
import java.net.InetSocketAddress

val appContext: Context get() = ApplicationProvider.getApplicationContext()

fun ruleDao(): RuleDao = AppDatabase.get(appContext).ruleDao()

fun rule(pkg: String, app: String, activity: String, label: String, seconds: Int, enabled: Boolean = true) =
    RuleEntity(packageName = pkg, appName = app, activityName = activity, pageLabel = label, seconds = seconds, enabled = enabled)

/** Robolectric keeps objects and the database file between tests: empty and forget the database, reset the buses. */
fun resetAppState() {
    val db = AppDatabase.get(appContext)
    thread { db.clearAllTables() }.join()
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ForegroundPageState.update(null)
    ActiveTimerState.clear()
    AddRuleNavBus.lockedPackageName = null
    AddRuleNavBus.pickedApp = null
    AppRulesNavBus.navigateTo = null
}

/** Runs the main looper until [done] holds, giving Room's own threads time to answer. */
fun waitUntil(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("condition not reached")
}

/** A local HTTP server answering [path] with [status] and [body]; returns its base address. */
fun serve(path: String, status: Int, body: String): Pair<HttpServer, String> {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext(path) { ex ->
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    server.start()
    return server to "http://${server.address.hostString}:${server.address.port}$path"
}
