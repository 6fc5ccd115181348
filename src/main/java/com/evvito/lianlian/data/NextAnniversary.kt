/*
 * Anniversary data holding id, title, date, a day count and display text.
 */
package com.evvito.lianlian.data

data class NextAnniversary(val id: Long, val title: String, val date: String, val days: Int, val dateText: String)
