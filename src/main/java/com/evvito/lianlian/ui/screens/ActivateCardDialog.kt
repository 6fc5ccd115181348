/*
 * Shows a dialog where a card code is typed and sent for activation, keeping the code, the result
 * text and a busy flag in remembered state. Pressing the button disables it and launches the
 * request. On success it shows what the response carried and calls onActivated while the dialog
 * stays open; a 401 goes to onNeedRelogin, and any other refusal or exception is written into the
 * dialog's message line.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.CardBody
import kotlinx.coroutines.launch

/** 卡密激活：成功后显示结果并通知首页刷新会员状态 */
@Composable
fun ActivateCardDialog(onDismiss: () -> Unit, onActivated: () -> Unit, onNeedRelogin: () -> Unit) {
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // busy disables the activate button from the press until the request ends, so one code is not
    // sent twice at the same time.
    var busy by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("激活会员卡") },
        text = {
            Column {
                OutlinedTextField(code, { code = it }, label = { Text("卡密") }, singleLine = true)
                if (message.isNotEmpty()) Text(message, Modifier.padding(top = 8.dp), fontSize = 13.sp)
            }
        },
        confirmButton = {
            TextButton(enabled = !busy, onClick = {
                busy = true
                scope.launch {
                    try {
                        // Spaces around the typed code are trimmed before sending; the field
                        // itself keeps them.
                        val res = ApiClient.api.activateCard(CardBody(code.trim()))
                        val d = res.data
                        when {
                            res.ok -> {
                                // Each non-null part becomes one line. For example, data with a
                                // type and an expiry but no msg and no vipText gives three lines:
                                // res.msg, the type line and the expiry line. With no data object
                                // only res.msg remains.
                                message = listOfNotNull(
                                    d?.msg ?: res.msg, d?.type?.let { "类型：$it" },
                                    d?.expire?.let { "有效期至 $it" }, d?.vipText
                                ).joinToString("\n")
                                onActivated()
                            }
                            // A 401 leaves the message unchanged and hands over to onNeedRelogin.
                            res.code == 401 -> onNeedRelogin()
                            else -> message = res.msg ?: "激活失败"
                        }
                    } catch (e: Exception) {
                        message = "网络异常：${e.message ?: ""}"
                    } finally {
                        // finally re-enables the button after success, refusal or exception alike.
                        busy = false
                    }
                }
            }) { Text("激活") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } }
    )
}
