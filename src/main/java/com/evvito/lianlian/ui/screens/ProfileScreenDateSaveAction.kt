/*
 * Saves the day chosen in a date picker as the start date through the API and shows the outcome in
 * shared Compose state. Invoking it turns the selected millis into an ISO date string, then a
 * coroutine on the given scope posts it. Success closes the editor, shows a confirmation and
 * refetches the overview data. A 401 closes the editor and calls the relogin callback. Other
 * failures and exceptions only set the message.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.OverviewData
import com.evvito.lianlian.data.StartDateBody
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileScreenDateSaveAction(
    private val datePickerState: DatePickerState,
    private val scope: CoroutineScope,
    private val showDateEdit: MutableState<Boolean>,
    private val onNeedRelogin: Function0<Unit>,
    private val message: MutableState<String?>,
    private val data: MutableState<OverviewData?>
) : Function0<Unit> {
    override fun invoke() {
        val ms = datePickerState.selectedDateMillis
        // With no day picked, the editor just closes and nothing is sent.
        if (ms == null) {
            showDateEdit.value = false
            return
        }
        // The picker reports the selected day as UTC midnight millis
        val date = Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate().toString()
        scope.launch {
            try {
                val res = ApiClient.api.saveStartDate(StartDateBody(date))
                if (res.ok) {
                    showDateEdit.value = false
                    message.value = "已保存 ✔"
                    val ov = ApiClient.api.overview()
                    // If the overview refetch fails or has no data, the old data stays.
                    if (ov.ok && ov.data != null) {
                        data.value = ov.data
                    }
                } else if (res.code == 401) {
                    showDateEdit.value = false
                    onNeedRelogin()
                } else {
                    message.value = res.msg ?: "保存失败"
                }
            } catch (e: Exception) {
                message.value = "网络异常"
            }
        }
    }
}
