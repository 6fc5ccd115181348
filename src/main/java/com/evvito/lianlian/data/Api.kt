/*
 * Holds the administrator email address as a compile-time string constant.
 */
package com.evvito.lianlian.data

const val ADMIN_EMAIL = "admin@mail.example"
