/*
 * Drives the add, edit, toggle and delete flows for page rules through MainActivity and checks
 * each step against the rows the DAO returns. Apps are registered in the shadow package manager so
 * the picker can list them. A system app appears with a suffix on its name and asks for
 * confirmation on save. Save stays disabled until both the activity name and the page label are
 * filled. A later add or edit starts from that rule's values, not from what the previous form
 * held.
 */
package com.example.applimiter

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.applimiter.data.db.RuleEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h860dp")
class RuleScreensTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() = resetAppState()

    /**
     * Registers a package with a fixed label; when system is set, FLAG_SYSTEM replaces the flags,
     * and the picker then shows the name with a system suffix, which is also the name stored in
     * the rule.
     */
    private fun install(pkg: String, label: String, system: Boolean = false) =
        shadowOf(appContext.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                if (system) flags = ApplicationInfo.FLAG_SYSTEM
            }
        })

    /**
     * Blocks the test thread on the DAO, so the stored rows can be compared between UI steps.
     */
    private fun rules(): List<RuleEntity> = runBlocking { ruleDao().getAll() }

    /**
     * Polls for up to 5 seconds until at least one node carries the text, for screens whose
     * content appears only after loading.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Opens the picker, chooses the app and fills the two required fields, leaving the seconds
     * choice untouched.
     */
    private fun pickAndFill(appLabel: String, activity: String, label: String) {
        compose.onNodeWithText("添加").performClick()
        waitForText(appLabel)
        compose.onNodeWithText(appLabel).performClick()
        compose.onNodeWithText("Activity 全名").performTextInput(activity)
        compose.onNodeWithText("页面别名（如 视频详情页）").performTextInput(label)
    }

    @Test
    fun pickedAppGetsARuleWithAPresetThatSurvivesRecreation() {
        install("com.reader", "阅读")
        compose.onNodeWithText("添加").performClick()
        waitForText("阅读")
        compose.onNodeWithText("阅读").performClick()
        compose.onNodeWithText("添加页面规则").assertExists()
        // Save stays disabled with an empty form and with only the activity name filled; it
        // becomes enabled once the page label is also entered.
        compose.onNodeWithText("保存规则").assertIsNotEnabled()
        compose.onNodeWithText("Activity 全名").performTextInput("com.reader.Chapter")
        compose.onNodeWithText("保存规则").assertIsNotEnabled()
        compose.onNodeWithText("页面别名（如 视频详情页）").performTextInput("章节页")
        // Chooses the 15-second preset, which the stored rule must carry.
        compose.onNodeWithText("15秒").performClick()
        compose.onNodeWithText("保存规则").assertIsEnabled().performClick()

        waitForText("1 条规则 · 1 条启用")
        // The id comes from the stored row because the database assigns it; every other field of
        // the entity is compared as a whole.
        assertEquals(listOf(RuleEntity(rules()[0].id, "com.reader", "阅读", "com.reader.Chapter", "章节页", 15, true)), rules())
        // After recreation the app must still be listed, since the list is read back from the
        // database.
        compose.activityRule.scenario.recreate()
        waitForText("阅读")
    }

    @Test
    fun customSecondsAreSavedAndSystemAppsAskFirst() {
        install("com.reader", "阅读")
        install("com.android.settings", "设置", system = true)
        pickAndFill("阅读", "com.reader.Chapter", "章节页")
        compose.onNodeWithText("保存规则").performClick()
        waitForText("1 条规则 · 1 条启用")
        // A second add in a row starts from an empty form for the newly picked app.
        pickAndFill("设置（系统）", "com.android.settings.Wifi", "无线")
        // The custom seconds field takes 45, and that value is stored instead of a preset.
        compose.onNodeWithText("自定义秒数（可选）").performTextInput("45")
        compose.onNodeWithText("保存规则").performClick()
        // Saving a system app's rule first shows a dialog. Cancelling leaves only the first rule
        // stored; saving again and confirming stores the second.
        compose.onNode(hasText("取消") and hasAnyAncestor(isDialog())).performClick()
        assertEquals(1, rules().size)

        compose.onNodeWithText("保存规则").performClick()
        compose.onNodeWithText("仍然保存").performClick()
        compose.waitUntil(5_000) { rules().size == 2 }
        assertEquals(
            listOf("com.android.settings", "设置（系统）", "com.android.settings.Wifi", "无线", 45),
            rules().first { it.appName != "阅读" }.let { listOf(it.packageName, it.appName, it.activityName, it.pageLabel, it.seconds) },
        )
    }

    @Test
    fun appRulesScreenTogglesEditsDeletesAndAddsForThatApp() {
        runBlocking {
            // Two rules for one app are inserted directly, and the app appears in the list once
            // they load.
            ruleDao().insertAll(listOf(rule("com.a", "Aa", "com.a.Feed", "动态", 15), rule("com.a", "Aa", "com.a.Video", "视频", 45)))
        }
        waitForText("Aa")
        compose.onNodeWithText("Aa").performClick()
        waitForText("2 条规则")
        compose.onNodeWithText("com.a").assertExists()

        // Switches follow rule order, so index 0 turns off the first rule and the stored flags
        // become false, true.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitUntil(5_000) { rules().map { it.enabled } == listOf(false, true) }

        // Editing the second rule fills the form with its stored activity name and seconds. Only
        // the label is replaced, and its seconds and enabled flag keep their values.
        compose.onAllNodesWithContentDescription("编辑")[1].performClick()
        compose.onNodeWithText("编辑规则").assertExists()
        waitForText("com.a.Video")
        compose.onNodeWithText("Activity 全名").assertTextContains("com.a.Video")
        compose.onNodeWithText("自定义秒数（可选）").assertTextContains("45")
        compose.onNodeWithText("页面别名（如 视频详情页）").performTextReplacement("短视频")
        compose.onNodeWithText("保存修改").performClick()
        compose.waitUntil(5_000) { rules().map { it.pageLabel } == listOf("动态", "短视频") }
        assertEquals(listOf(15 to false, 45 to true), rules().map { it.seconds to it.enabled })

        // A second edit shows the stored values and keeps the switch as it now stands.
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.waitUntil(5_000) { rules().map { it.enabled } == listOf(false, false) }
        // After the second rule was switched off, opening its editor and saving unchanged must not
        // turn it back on; the delete check below expects it still off.
        compose.onAllNodesWithContentDescription("编辑")[1].performClick()
        compose.onNodeWithText("编辑规则").assertExists()
        waitForText("短视频")
        compose.onNodeWithText("保存修改").performClick()
        waitForText("2 条规则")

        // The delete icon asks in a dialog; confirming it removes the first rule and leaves only
        // the video rule, still disabled.
        compose.onAllNodesWithContentDescription("删除")[0].performClick()
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(5_000) { rules().size == 1 }
        assertEquals(listOf("com.a.Video" to false), rules().map { it.activityName to it.enabled })

        // The add button on this screen skips the app picker: the app name is already filled in,
        // and each new rule gets this app's package and name.
        for ((activity, label) in listOf("com.a.Live" to "直播", "com.a.Shop" to "商城")) {
            compose.onNodeWithContentDescription("添加页面规则").performClick()
            compose.onNodeWithText("Aa").assertExists()
            compose.onNodeWithText("Activity 全名").performTextInput(activity)
            compose.onNodeWithText("页面别名（如 视频详情页）").performTextInput(label)
            compose.onNodeWithText("保存规则").performClick()
            // Waits until the form closes and the app's screen with its add button is back before
            // the next round.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("添加页面规则").fetchSemanticsNodes().isNotEmpty() }
        }
        assertEquals(
            listOf("com.a.Live", "com.a.Shop", "com.a.Video"),
            rules().onEach { assertEquals("com.a" to "Aa", it.packageName to it.appName) }.map { it.activityName }.sorted(),
        )
    }
}
