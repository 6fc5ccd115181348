package com.evvito.lianlian.data

/**
 * Sent to login; the password travels exactly as typed.
 */
data class LoginBody(val email: String, val password: String)
