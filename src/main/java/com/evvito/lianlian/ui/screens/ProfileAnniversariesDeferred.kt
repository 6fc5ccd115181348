/*
 * Fetches the anniversary list through the shared API client and returns the wrapped response
 * unchanged.
 */
package com.evvito.lianlian.ui.screens

import com.evvito.lianlian.data.AnniversaryItem
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.ApiResponse

suspend fun profileAnniversariesDeferred(): ApiResponse<List<AnniversaryItem>> =
    ApiClient.api.anniversaries()
