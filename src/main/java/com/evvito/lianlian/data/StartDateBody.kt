package com.evvito.lianlian.data

/**
 * The start date as an ISO yyyy-MM-dd string.
 */
data class StartDateBody(val startDate: String)
