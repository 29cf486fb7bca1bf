package com.example.applimiter.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.ui.graphics.vector.ImageVector

enum class Tab(val title: String, val icon: ImageVector) {
    Home("首页", Icons.Default.Home),
    Rules("规则", Icons.AutoMirrored.Filled.List),
    About("关于", Icons.Default.Info),
}
