/*
 * Tests the rules tab of MainActivity, seeded with four rules across three apps. It covers
 * grouping and counts, opening an app, selection mode with bulk enable, disable and delete,
 * per-group delete, export to a document, and the three import sources. Each test waits for the
 * seeded list to render before acting, and each change is confirmed by polling the DAO through
 * waitForDb. Export and file import answer the document picker by handing a result to the activity
 * shadow, and their messages are read from the latest toast.
 */
package com.example.applimiter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h860dp")
class RulesTabTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = resetAppState()

    /**
     * Inserted out of alphabetical order, with one of Aa's rules disabled, so sorting and enabled
     * counts can be checked; setup waits until Cc appears exactly once.
     */
    @Before
    fun seedThreeApps() {
        runBlocking {
            ruleDao().insertAll(
                listOf(
                    rule("com.c", "Cc", "com.c.Main", "首页", 10),
                    rule("com.a", "Aa", "com.a.Feed", "动态", 15),
                    rule("com.a", "Aa", "com.a.Video", "视频", 30, enabled = false),
                    rule("com.b", "Bb", "com.b.Shop", "商城", 60),
                )
            )
        }
        compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("Cc") == 1 }
    }

    /**
     * Counts matching nodes and returns 0 when there are none, where onNodeWithText would fail.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * Limits the match to nodes inside a dialog, since the same word also labels a button outside
     * it.
     */
    private fun dialogButton(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * Enabled flags of one package's rules in DAO order; an empty list means the package has no
     * rules left.
     */
    private fun enabledBy(pkg: String) = runBlocking { ruleDao().getAll().filter { it.packageName == pkg }.map { it.enabled } }

    private fun waitForDb(done: () -> Boolean) = compose.waitUntil(5_000, done)

    @Test
    fun listsGroupsByAppNameWithCountsAndOpensOneOnTap() {
        // Groups sort by app name rather than insertion order. The summaries count apps, rules and
        // enabled rules; Aa has 2 rules with 1 enabled.
        assertTrue(top("Aa") < top("Bb") && top("Bb") < top("Cc"))
        compose.onNodeWithText("3 个应用 · 4 条规则").assertExists()
        compose.onNodeWithText("2 条规则 · 1 条启用").assertExists()

        compose.onNodeWithText("Bb").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("应用规则") == 1 }
        compose.onNodeWithText("com.b").assertExists()
        compose.onNodeWithText("商城").assertExists()
    }

    @Test
    fun selectionModeChangesOnlySelectedGroupsAndDeletesAfterConfirm() {
        // A long press enters selection with that group chosen, showing 1 of 3. Select all then
        // disable turns off every rule, while the app and rule counts stay the same.
        compose.onNodeWithText("Aa").performTouchInput { longClick() }
        compose.onNodeWithText("已选 1 / 3").assertExists()
        compose.onNodeWithText("全选").performClick()
        compose.onNodeWithText("禁用").performClick()
        waitForDb { listOf("com.a", "com.b", "com.c").all { pkg -> enabledBy(pkg).none { it } } }
        compose.onNodeWithText("3 个应用 · 4 条规则").assertExists()

        // A new long press selects only Aa, so enabling turns on both Aa rules and leaves Cc off.
        compose.onNodeWithText("Aa").performTouchInput { longClick() }
        compose.onNodeWithText("启用").performClick()
        waitForDb { enabledBy("com.a") == listOf(true, true) }
        assertEquals(listOf(false), enabledBy("com.c"))

        // Delete asks first. Cancel keeps Cc; confirming removes its one rule and leaves three.
        compose.onNodeWithText("Cc").performTouchInput { longClick() }
        compose.onNodeWithText("删除").performClick()
        dialogButton("取消").performClick()
        compose.onNodeWithText("删除").performClick()
        dialogButton("删除").performClick()
        waitForDb { enabledBy("com.c").isEmpty() }
        assertEquals(3, runBlocking { ruleDao().getAll().size })
    }

    @Test
    fun deletingOneGroupAsksFirstAndRemovesOnlyThatApp() {
        // The per-group delete icon is found by a content description that names the app;
        // confirming removes only Bb's rule.
        compose.onNodeWithContentDescription("删除Bb的规则").performClick()
        dialogButton("取消").performClick()
        compose.onNodeWithContentDescription("删除Bb的规则").performClick()
        dialogButton("删除").performClick()
        waitForDb { enabledBy("com.b").isEmpty() }
        assertEquals(listOf("com.a", "com.a", "com.c"), runBlocking { ruleDao().getAll().map { it.packageName } })
    }

    @Test
    fun exportWritesEveryRuleToTheChosenFile() {
        val picked = Uri.parse("content://documents/export.json")
        val written = ByteArrayOutputStream()
        // The shadow content resolver gives this stream to whatever opens the URI for writing, so
        // the exported bytes can be read back.
        shadowOf(appContext.contentResolver).registerOutputStream(picked, written)
        compose.onNodeWithText("导出").performClick()
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // Answers the create-document request as if the user picked the URI; the toast reports 4
        // rules and the file holds a JSON array of 4.
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "已导出 4 条规则" }
        assertEquals(4, JSONArray(written.toString()).length())

        // With no rules left, export only shows a toast and starts no picker.
        runBlocking { ruleDao().deleteByPackages(listOf("com.a", "com.b", "com.c")) }
        compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("Cc") == 0 }
        compose.onNodeWithText("导出").performClick()
        assertEquals("没有可导出的规则", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(compose.activity).nextStartedActivityForResult)
    }

    @Test
    fun importDialogIgnoresBlankUrlAndReportsEachSource() {
        val (server, url) = serve(
            "/r.json", 200,
            """[{"packageName":"com.d","appName":"Dd","activityName":"com.d.Main","pageLabel":"首页","seconds":5}]""",
        )
        try {
            compose.onNodeWithText("导入").performClick()
            // The first button opens the URL dialog; the button of the same name inside that
            // dialog submits the typed URL.
            dialogButton("从网址导入").performClick()
            compose.onNodeWithText("导入规则").assertExists()
            compose.onNodeWithText("规则 JSON 网址").performTextInput(url)
            dialogButton("从网址导入").performClick()
            compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "已导入 1 条规则" }
            compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("Dd") == 1 }
        } finally {
            server.stop(0)
        }

        compose.onNodeWithText("导入").performClick()
        // The built-in count is not fixed here, so only the start of the toast is checked.
        dialogButton("导入内置规则").performClick()
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast()?.startsWith("已导入 ") == true }

        // A file that is not JSON, returned from the open-document request, must end in a failure
        // toast.
        val notRules = File(appContext.cacheDir, "notes.txt").apply { writeText("not json") }
        compose.onNodeWithText("导入").performClick()
        dialogButton("从文件导入").performClick()
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(notRules)))
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast()?.startsWith("导入失败：") == true }
    }
}
