/*
 * The login and register payload: token, user id, nickname and an optional email.
 */
package com.evvito.lianlian.data

data class AuthData(val token: String, val uid: Long, val nick: String, val email: String?)
