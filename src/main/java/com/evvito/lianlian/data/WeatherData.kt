/*
 * Three required strings, with temp kept as text, not a number.
 */
package com.evvito.lianlian.data

data class WeatherData(
    val city: String,
    val temp: String,
    val desc: String
)
