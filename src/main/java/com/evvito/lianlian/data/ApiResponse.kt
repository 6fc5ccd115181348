/*
 * A generic reply envelope; the code defaults to -1, so ok stays false when code is absent.
 */
package com.evvito.lianlian.data

data class ApiResponse<T>(
    val code: Int = -1,
    val msg: String? = null,
    val data: T? = null
) {
    val ok get() = code == 0
}
