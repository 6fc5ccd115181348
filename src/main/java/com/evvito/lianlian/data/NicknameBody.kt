package com.evvito.lianlian.data

// ============ 请求体 ============
data class NicknameBody(val nickname: String)
