/*
 * Builds the launch intent and adds the route system property as an extra only when it is set.
 * After composition settles, it walks the unmerged semantics tree and prints every Text entry of
 * each node. It then draws the activity's decor view into an ARGB bitmap and writes that bitmap as
 * a PNG.
 */
package com.example.applimiter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.applimiter.service.keepalive.KeepAliveBootstrap
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app: launches MainActivity under Robolectric, prints the texts on screen and saves
 * target/screen.png. Run by the README's start command; -Droute=keepalive opens the keep-alive
 * screen the way its notifications do.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class StartApp {
    /**
     * An empty rule, because ActivityScenario launches the activity below; the rule is used only
     * to query and wait.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // Without the property no extra is added, and the activity opens as a normal launch would.
        System.getProperty("route")?.let { intent.putExtra(KeepAliveBootstrap.EXTRA_ROUTE, it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForIdle()
            // Matches every node that has a Text property. The unmerged tree keeps texts that
            // merging would fold into a parent, and one node can hold several texts, which flatMap
            // prints separately.
            val hasText = SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }
            compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("screen text: $it") }
            // The bitmap matches the decor view's size. The quality argument has no effect for
            // PNG, which is lossless. The path is relative to the working directory, and opening
            // the stream throws if target does not exist.
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: target/screen.png")
            }
        }
    }
}
