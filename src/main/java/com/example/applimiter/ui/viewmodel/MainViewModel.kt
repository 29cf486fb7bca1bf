package com.example.applimiter.ui.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.applimiter.data.db.AppDatabase
import com.example.applimiter.data.db.RuleEntity
import com.example.applimiter.ui.screen.tab.AppGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val dao = AppDatabase.get(application).ruleDao()

    val rules: StateFlow<List<RuleEntity>> =
        dao.observeAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The rules grouped by app, in the order the rules arrive. */
    val groups: StateFlow<List<AppGroup>> = rules
        .map { list -> list.groupBy { it.packageName }.map { (pkg, r) -> AppGroup(pkg, r.first().appName, r) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    suspend fun getRule(id: Long): RuleEntity? = dao.getById(id)

    suspend fun addRule(packageName: String, appName: String, activityName: String, pageLabel: String, seconds: Int): Long =
        dao.insert(RuleEntity(packageName = packageName, appName = appName, activityName = activityName, pageLabel = pageLabel, seconds = seconds))

    fun updateRule(id: Long, packageName: String, appName: String, activityName: String, pageLabel: String, seconds: Int, enabled: Boolean) {
        viewModelScope.launch { dao.update(RuleEntity(id, packageName, appName, activityName, pageLabel, seconds, enabled)) }
    }

    fun toggleRule(id: Long, enabled: Boolean) {
        viewModelScope.launch { dao.setEnabled(id, enabled) }
    }

    fun deleteRule(rule: RuleEntity) {
        viewModelScope.launch { dao.delete(rule) }
    }

    fun deleteByPackages(packages: List<String>) {
        viewModelScope.launch { dao.deleteByPackages(packages) }
    }

    fun setEnabledByPackages(packages: List<String>, enabled: Boolean) {
        viewModelScope.launch { dao.setEnabledByPackages(packages, enabled) }
    }

    /** Every rule as a JSON array; the imports read the same format. */
    suspend fun exportToJson(): String {
        val array = JSONArray()
        dao.getAll().forEach { r ->
            array.put(
                JSONObject()
                    .put("packageName", r.packageName)
                    .put("appName", r.appName)
                    .put("activityName", r.activityName)
                    .put("pageLabel", r.pageLabel)
                    .put("seconds", r.seconds)
                    .put("enabled", r.enabled)
            )
        }
        return array.toString(2)
    }

    suspend fun importFromUri(ctx: Context, uri: Uri): ImportResult = importJson {
        ctx.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() } ?: error("无法读取文件")
    }

    suspend fun importFromUrl(url: String): ImportResult = importJson {
        val conn = URL(url.trim()).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            conn.inputStream.use { it.readBytes().decodeToString() }
        } finally {
            conn.disconnect()
        }
    }

    suspend fun importBuiltInRules(ctx: Context): ImportResult = importJson {
        ctx.assets.open(BUILT_IN_RULES).use { it.readBytes().decodeToString() }
    }

    /** Reads the text, parses it whole, then adds the rules whose package and activity are new. */
    private suspend fun importJson(read: () -> String): ImportResult = withContext(Dispatchers.IO) {
        val parsed = runCatching {
            val array = JSONArray(read())
            List(array.length()) { i ->
                val o = array.getJSONObject(i)
                RuleEntity(
                    packageName = o.getString("packageName"),
                    appName = o.optString("appName", o.getString("packageName")),
                    activityName = o.getString("activityName"),
                    pageLabel = o.getString("pageLabel"),
                    seconds = o.getInt("seconds"),
                    enabled = o.optBoolean("enabled", true),
                )
            }
        }.getOrElse { return@withContext ImportResult.Failure(it.message ?: it.javaClass.simpleName) }
        val seen = dao.getAll().map { it.packageName to it.activityName }.toMutableSet()
        val fresh = parsed.filter { seen.add(it.packageName to it.activityName) }
        dao.insertAll(fresh)
        ImportResult.Success(added = fresh.size, skipped = parsed.size - fresh.size)
    }

    private companion object {
        const val BUILT_IN_RULES = "builtin_rules.json"
    }
}
