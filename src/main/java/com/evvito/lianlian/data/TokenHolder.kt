package com.evvito.lianlian.data

object TokenHolder {
    @Volatile var token: String? = null

    /**
     * Same as assigning token; renamed on the JVM, where the property's setter owns setToken.
     */
    @JvmName("updateToken")
    fun setToken(value: String?) {
        token = value
    }
}
