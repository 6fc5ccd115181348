package com.evvito.lianlian.data

/**
 * The partner's bindCode, as the overview shows it to them.
 */
data class BindBody(val bindCode: String)
