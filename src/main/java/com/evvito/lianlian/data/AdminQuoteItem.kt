/*
 * Immutable quote record pairing a numeric id with its text content.
 */
package com.evvito.lianlian.data

data class AdminQuoteItem(
    val id: Long,
    val content: String
)
