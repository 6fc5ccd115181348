/*
 * Card record holding code and type; defaults to unused with no timestamps or note.
 */
package com.evvito.lianlian.data

data class AdminCardItem(
    val id: Long,
    val code: String,
    val cardType: String,
    val isUsed: Boolean = false,
    val usedAt: String? = null,
    val note: String? = null,
    val createdAt: String? = null
)
