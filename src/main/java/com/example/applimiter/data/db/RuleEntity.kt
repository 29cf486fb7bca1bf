package com.example.applimiter.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 一条页面限时规则：在 [packageName] 的 [activityName] 页面最多停留 [seconds] 秒 */
@Entity(tableName = "rules")
data class RuleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val packageName: String,
    val appName: String,
    val activityName: String,
    val pageLabel: String,
    val seconds: Int,
    val enabled: Boolean = true,
)
