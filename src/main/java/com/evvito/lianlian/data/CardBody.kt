package com.evvito.lianlian.data

/**
 * The card code to activate, as typed.
 */
data class CardBody(val code: String)
