package com.evvito.lianlian.data

/**
 * Sent to admin_quote_add.
 */
data class QuoteAddBody(val content: String)
