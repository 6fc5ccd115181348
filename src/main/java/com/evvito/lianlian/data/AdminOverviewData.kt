package com.evvito.lianlian.data

/**
 * 管理员相关数据类
 */
data class AdminOverviewData(
    val users: Int = 0,
    val vipUsers: Int = 0,
    val anniversaries: Int = 0,
    val mailsToday: Int = 0,
    val mailsTotal: Int = 0,
    val cardsUnused: Int = 0
)
