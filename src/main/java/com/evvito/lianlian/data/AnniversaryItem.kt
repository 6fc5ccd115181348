package com.evvito.lianlian.data

/**
 * 纪念日数据类
 */
data class AnniversaryItem(
    val id: Long,
    val title: String,
    val date: String,
    val type: String = "together",
    val togetherDate: String? = null,
    val partnerName: String? = null,
    val partnerEmail: String? = null,
    val city: String? = null,
    val autoSend: Boolean? = null,
    val sendTime: String? = null,
    val customContent: String? = null
)
