/*
 * Saves the partner name and email through the API from a Compose edit dialog, keeping a saving
 * flag and an error text in shared state. Invoking it sets saving and clears the last error, then
 * launches on the given scope and sends both fields trimmed. On success the dialog closes, a
 * confirmation shows, the overview data is refetched and the trimmed email is copied into
 * partnerEmail.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.OverviewData
import com.evvito.lianlian.data.PartnerBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileScreenSaveAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val pErr: MutableState<String?>,
    private val onNeedRelogin: Function0<Unit>,
    private val pName: MutableState<String>,
    private val pEmail: MutableState<String>,
    private val showPartnerEdit: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val data: MutableState<OverviewData?>,
    private val partnerEmail: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        saving.value = true
        pErr.value = null
        scope.launch {
            try {
                val res = ApiClient.api.savePartner(PartnerBody(pName.value.trim(), pEmail.value.trim()))
                if (res.ok) {
                    showPartnerEdit.value = false
                    message.value = "已保存 ✔"
                    val ov = ApiClient.api.overview()
                    if (ov.ok && ov.data != null) {
                        data.value = ov.data
                    }
                    partnerEmail.value = pEmail.value.trim()
                } else if (res.code == 401) {
                    showPartnerEdit.value = false
                    onNeedRelogin()
                } else {
                    // Errors other than 401 stay inside the dialog through pErr, while the date
                    // action reports them through message.
                    pErr.value = res.msg ?: "保存失败"
                }
            } catch (e: Exception) {
                pErr.value = "网络异常"
            } finally {
                // The saving flag is cleared on every exit path
                saving.value = false
            }
        }
    }
}
