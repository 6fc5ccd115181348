/*
 * Fetches the overview data through the shared API client and returns the wrapped response
 * unchanged.
 */
package com.evvito.lianlian.ui.screens

import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.ApiResponse
import com.evvito.lianlian.data.OverviewData

suspend fun profileOverviewDeferred(): ApiResponse<OverviewData> =
    ApiClient.api.overview()
