/*
 * Pairs partnerName and partnerEmail as required, non-null strings.
 */
package com.evvito.lianlian.data

data class PartnerBody(
    val partnerName: String,
    val partnerEmail: String
)
