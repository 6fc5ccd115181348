package com.evvito.lianlian.data

object TokenHolder {
    @Volatile var token: String? = null
}
