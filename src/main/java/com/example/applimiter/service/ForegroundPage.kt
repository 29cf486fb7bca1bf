package com.example.applimiter.service

/**
 * 前台页面状态。
 *
 * @param packageName 应用包名
 * @param activityName Activity 全限定类名
 */
data class ForegroundPage(
    val packageName: String,
    val activityName: String
)
