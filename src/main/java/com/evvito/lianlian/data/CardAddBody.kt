/*
 * The request body for adding admin cards of a given type and count.
 */
package com.evvito.lianlian.data

data class CardAddBody(val type: String, val count: Int)
