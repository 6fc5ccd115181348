/*
 * Optional user fields in which every parameter defaults to null, so UserInfo() creates an
 * instance with nothing set.
 */
package com.evvito.lianlian.data

data class UserInfo(
    val nickname: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null,
    val isVip: Boolean? = null,
    val vipExpire: String? = null,
    val vipText: String? = null,
    val freeSendsLeft: Int? = null,
    val totalSends: Int? = null,
    val createdAt: String? = null
)
