package com.evvito.lianlian.data

/**
 * 版本更新信息
 */
data class VersionData(
    val versionCode: Int = 0,
    val versionName: String = "",
    val url: String = "",
    val notes: String = ""
)
