/*
 * Settings form for the daily mail, with an on/off switch, a send time and a city. On entry it
 * fetches the overview once and copies mailEnabled, mailTime and the weather city into the form;
 * until then the form shows off and 08:00. Saving launches saveMail with the same form states plus
 * the message and saving states.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evvito.lianlian.data.ApiClient
import kotlinx.coroutines.launch

/**
 * Registers the screen under the route "mail".
 */
fun NavGraphBuilder.mailScreen(onNeedRelogin: () -> Unit) {
    composable("mail") { MailScreen(onNeedRelogin) }
}

/** 纪念邮件设置：开关、发送时间、城市，先按概览填好 */
@Composable
private fun MailScreen(onNeedRelogin: () -> Unit) {
    val scope = rememberCoroutineScope()
    val enabled = remember { mutableStateOf(false) }
    val time = remember { mutableStateOf("08:00") }
    val city = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }

    // Runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        try {
            val res = ApiClient.api.overview()
            val d = res.data
            // Only an ok response with data fills the form, and a null mailTime or weather keeps
            // the current value. A refusal other than 401 leaves the form as it is and shows
            // nothing.
            if (res.ok && d != null) {
                enabled.value = d.mailEnabled
                d.mailTime?.let { time.value = it }
                // The city is taken from the overview's weather block, not from a mail field.
                d.weather?.let { city.value = it.city }
            } else if (res.code == 401) {
                onNeedRelogin()
            }
        } catch (e: Exception) {
            message.value = "网络异常：${e.message ?: ""}"
        }
    }

    Column(Modifier.fillMaxSize().padding(20.dp)) {
        Text("纪念邮件", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("每天自动发送纪念邮件", Modifier.weight(1f), fontSize = 15.sp)
            Switch(enabled.value, remember { MailEnabledSetter(enabled) })
        }
        OutlinedTextField(time.value, remember { MailTimeSetter(time) }, Modifier.fillMaxWidth(), label = { Text("发送时间 (HH:mm)") }, singleLine = true)
        OutlinedTextField(city.value, remember { MailCitySetter(city) }, Modifier.fillMaxWidth(), label = { Text("TA 所在城市") }, singleLine = true)
        Spacer(Modifier.height(16.dp))
        // saving is raised before the launch, and the button stays disabled while it is set;
        // saveMail receives the flag together with the form states.
        Button(
            onClick = {
                saving.value = true
                scope.launch { saveMail(onNeedRelogin, enabled, time, city, message, saving) }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !saving.value
        ) { Text("保存") }
        // The message line also carries the network error from the initial load.
        if (message.value.isNotEmpty()) {
            Text(message.value, Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}
