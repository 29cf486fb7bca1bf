/*
 * Tests MainViewModel's rule import and export without any UI. Rules go in through the view model
 * and are checked through the DAO. Files are written to the cache directory and read back through
 * file URIs, and URL imports hit local HTTP servers started by serve. Every import returns an
 * ImportResult whose added and skipped counts show that a rule already stored is not added twice.
 */
package com.example.applimiter

import android.app.Application
import android.net.Uri
import com.example.applimiter.ui.viewmodel.ImportResult
import com.example.applimiter.ui.viewmodel.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RulesDataTest {
    /**
     * Lazy, so the view model is built inside the test once the Robolectric application exists.
     */
    private val vm by lazy { MainViewModel(appContext as Application) }

    @After fun tearDown() = resetAppState()

    @Test
    fun exportedFileRestoresEveryRuleOnceIntoAnEmptyApp() = runBlocking {
        vm.addRule("com.a", "Aa", "com.a.Main", "主页", 15)
        vm.addRule("com.b", "Bb", "com.b.Feed", "动态", 60)
        val file = File(appContext.cacheDir, "rules.json").apply { writeText(vm.exportToJson()) }
        // Deleting both packages empties the store. The first import then adds 2, and the second,
        // finding both present, skips 2.
        ruleDao().deleteByPackages(listOf("com.a", "com.b"))

        assertEquals(ImportResult.Success(added = 2, skipped = 0), vm.importFromUri(appContext, Uri.fromFile(file)))
        assertEquals(ImportResult.Success(added = 0, skipped = 2), vm.importFromUri(appContext, Uri.fromFile(file)))
        // The restored rows keep the exported order, labels and seconds.
        assertEquals(
            listOf(Triple("com.a.Main", "主页", 15), Triple("com.b.Feed", "动态", 60)),
            ruleDao().getAll().map { Triple(it.activityName, it.pageLabel, it.seconds) },
        )
    }

    @Test
    fun urlImportAddsServedRulesWhileFailuresAddNothing() = runBlocking {
        val json = """[{"packageName":"com.c","appName":"Cc","activityName":"com.c.Video","pageLabel":"视频","seconds":30,"enabled":false}]"""
        val (ok, okUrl) = serve("/rules.json", 200, json)
        val (missing, missingUrl) = serve("/gone.json", 404, "")
        // The server is stopped before use, so its URL refuses connections and the import must
        // come back as a Failure.
        val downUrl = serve("/down.json", 200, json).let { (server, url) -> server.stop(0); url }
        // Plain text that is not a rule list also yields a Failure when read through a file URI.
        val notRules = File(appContext.cacheDir, "notes.txt").apply { writeText("shopping list") }
        try {
            assertEquals(ImportResult.Success(added = 1, skipped = 0), vm.importFromUrl(okUrl))
            assertEquals(ImportResult.Failure("HTTP 404"), vm.importFromUrl(missingUrl))
            assertTrue(vm.importFromUrl(downUrl) is ImportResult.Failure)
            assertTrue(vm.importFromUri(appContext, Uri.fromFile(notRules)) is ImportResult.Failure)
            // Only the served rule is stored, with enabled false taken from the JSON.
            assertEquals(listOf("com.c.Video" to false), ruleDao().getAll().map { it.activityName to it.enabled })
        } finally {
            ok.stop(0)
            missing.stop(0)
        }
    }

    @Test
    fun builtInRulesAreAddedOnce() = runBlocking {
        // The built-in set adds at least one rule. A second import skips exactly as many as the
        // first added, and the table holds that many rows.
        val first = vm.importBuiltInRules(appContext) as ImportResult.Success
        assertTrue(first.added > 0)
        assertEquals(ImportResult.Success(added = 0, skipped = first.added), vm.importBuiltInRules(appContext))
        assertEquals(first.added, ruleDao().getAll().size)
    }
}
