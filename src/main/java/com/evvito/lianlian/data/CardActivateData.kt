package com.evvito.lianlian.data

// ============ 返回数据 ============
data class CardActivateData(
    val msg: String? = null,
    val expire: String? = null,
    val type: String? = null,
    val isVip: Boolean? = null,
    val vipText: String? = null
)
