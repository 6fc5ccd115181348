/*
 * Immutable value of overview fields, where only days and mailEnabled are required and user
 * defaults to null.
 */
package com.evvito.lianlian.data

data class OverviewData(
    val startDate: String?,
    val days: Int,
    val partnerNick: String?,
    val bindCode: String?,
    val nextAnniversary: NextAnniversary?,
    val quote: String?,
    val weather: WeatherData?,
    val mailEnabled: Boolean,
    val mailTime: String?,
    val user: UserInfo? = null
)
