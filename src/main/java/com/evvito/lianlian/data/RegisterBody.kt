/*
 * Carries email, nick and password together as required, non-null strings.
 */
package com.evvito.lianlian.data

data class RegisterBody(
    val email: String,
    val nick: String,
    val password: String
)
