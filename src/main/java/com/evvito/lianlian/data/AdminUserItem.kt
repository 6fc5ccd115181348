/*
 * User record with email and nickname; VIP defaults off, counts default zero, timestamps default
 * null.
 */
package com.evvito.lianlian.data

data class AdminUserItem(
    val id: Long,
    val email: String,
    val nickname: String,
    val isVip: Boolean = false,
    val vipText: String = "",
    val totalSends: Int = 0,
    val freeSends: Int = 0,
    val createdAt: String? = null,
    val lastLogin: String? = null
)
