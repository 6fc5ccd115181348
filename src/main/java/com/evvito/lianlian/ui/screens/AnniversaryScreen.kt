/*
 * Anniversary list with add, edit and delete, backed by a remembered list, a loading flag and an
 * error text. reloadAnniversaries fetches the list into those states. Saves and deletes go through
 * anniversaryCall, which reloads on success so the list matches the server after each write. The
 * editor dialog builds an AnniversaryItem from its own fields, with id 0 for a new entry, and
 * closes only when the save succeeds. daysUntil turns each stored date into a countdown to its
 * next yearly occurrence.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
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
import com.evvito.lianlian.data.AnniversaryItem
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.ApiResponse
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both maps are keyed by the type value stored on an item; typeLabel's order also sets the order
 * of the chips in the editor.
 */
internal val typeIcon = mapOf("together" to "💑", "birthday" to "🎂", "wedding" to "💍", "other" to "🎁")
internal val typeLabel = mapOf("together" to "在一起", "birthday" to "生日", "wedding" to "结婚", "other" to "其他")

/**
 * Days from today to the date's next occurrence (0 when it is today); null when the date can't be
 * read. A 29 February falls on the 28th in other years.
 */
internal fun daysUntil(date: String, today: LocalDate = LocalDate.now()): Int? {
    // The date is trimmed, then parsed as ISO yyyy-MM-dd; anything else, such as slashes instead
    // of dashes, yields null instead of throwing.
    val d = runCatching { LocalDate.parse(date.trim()) }.getOrNull() ?: return null
    val thisYear = d.withYear(today.year)
    // A date that falls on today stays in this year and gives 0. If today is the day after the
    // date, the next occurrence is next year's, 364 days away when no 29 February lies between.
    val next = if (thisYear.isBefore(today)) d.withYear(today.year + 1) else thisYear
    return ChronoUnit.DAYS.between(today, next).toInt()
}

internal fun reloadAnniversaries(
    scope: CoroutineScope,
    onNeedRelogin: () -> Unit,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    list: MutableState<List<AnniversaryItem>>,
) {
    // loading is raised before the launch and lowered in finally, whatever the outcome.
    loading.value = true
    scope.launch {
        try {
            val res = ApiClient.api.anniversaries()
            when {
                res.ok -> {
                    // A successful load clears any earlier error; a null list becomes empty.
                    list.value = res.data.orEmpty()
                    error.value = null
                }
                // On 401 the list and the error stay as they were.
                res.code == 401 -> onNeedRelogin()
                else -> error.value = res.msg ?: "加载失败"
            }
        } catch (e: Exception) {
            error.value = "网络异常：${e.message ?: ""}"
        } finally {
            loading.value = false
        }
    }
}

internal fun setEditingItem(editing: MutableState<AnniversaryItem?>, item: AnniversaryItem?) {
    editing.value = item
}

internal fun setShowEditor(showEditor: MutableState<Boolean>, show: Boolean) {
    showEditor.value = show
}

internal fun setEditorAutoSend(autoSend: MutableState<Boolean>, value: Boolean) {
    autoSend.value = value
}

internal fun readEditorAutoSend(autoSend: MutableState<Boolean>): Boolean = autoSend.value

internal fun setEditorCity(city: MutableState<String>, value: String) {
    city.value = value
}

internal fun setEditorPartnerName(partnerName: MutableState<String>, value: String) {
    partnerName.value = value
}

internal fun setEditorPartnerEmail(partnerEmail: MutableState<String>, value: String) {
    partnerEmail.value = value
}

internal fun setEditorSendTime(sendTime: MutableState<String>, value: String) {
    sendTime.value = value
}

fun NavGraphBuilder.anniversaryScreen(onNeedRelogin: () -> Unit) {
    composable("anniversary") { AnniversaryScreen(onNeedRelogin) }
}

/** 纪念日：列表、添加、编辑、删除 */
@Composable
private fun AnniversaryScreen(onNeedRelogin: () -> Unit) {
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val list = remember { mutableStateOf<List<AnniversaryItem>>(emptyList()) }
    val editing = remember { mutableStateOf<AnniversaryItem?>(null) }
    val showEditor = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf<AnniversaryItem?>(null) }
    // remember keeps one reloader across recompositions, and the refresh button, the editor and
    // delete all use that same one.
    val reload = remember { AnniversaryReloader(scope, onNeedRelogin, loading, error, list) }
    // Loads once when the screen enters composition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("纪念日", Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = reload) { Text("刷新") }
            Button(onClick = remember { AnniversaryEditorOpener(editing, showEditor) }) { Text("添加") }
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
        // The spinner shows only while loading with nothing listed yet, so a refresh over an
        // existing list keeps the cards visible.
        if (loading.value && list.value.isEmpty()) CircularProgressIndicator(Modifier.padding(16.dp))
        list.value.forEach { item ->
            key(AnniversaryItemIdSelector(item)) {
                Card(Modifier.fillMaxWidth().padding(top = 12.dp)) {
                    // daysUntil is null for a date that can't be parsed.
                    AnniversaryItemContent(item, daysUntil(item.date), editing, showEditor, deleting)
                }
            }
        }
    }

    if (showEditor.value) {
        // The editor's fields are remembered only while it is shown, so each opening seeds them
        // again from the current editing item.
        AnniversaryEditor(editing.value, scope, onNeedRelogin, { setShowEditor(showEditor, false) }, reload)
    }
    // Confirming clears deleting first, which closes the dialog before the request runs; a failure
    // shows in the screen's error line.
    deleting.value?.let { item ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { Text("删除「${item.title}」？") },
            confirmButton = {
                TextButton(onClick = {
                    deleting.value = null
                    scope.launch {
                        anniversaryCall(onNeedRelogin, error, reload) { ApiClient.api.deleteAnniversary(item.id) }
                    }
                }) { Text("确认删除") }
            },
            dismissButton = { TextButton(onClick = { deleting.value = null }) { Text("取消") } }
        )
    }
}

/**
 * Runs a save or delete: success reloads the list, 401 asks for relogin, any other refusal is
 * written to error. Returns whether it succeeded.
 */
private suspend fun anniversaryCall(
    onNeedRelogin: () -> Unit,
    error: MutableState<String?>,
    reload: () -> Unit,
    call: suspend () -> ApiResponse<*>,
): Boolean {
    try {
        val res = call()
        // ok reloads the list, 401 goes to relogin without touching error, and any other refusal
        // writes its msg or a save-failed text. res.ok is returned so the editor can close only on
        // success.
        if (res.ok) reload() else if (res.code == 401) onNeedRelogin() else error.value = res.msg ?: "保存失败"
        return res.ok
    } catch (e: Exception) {
        // An exception also returns false, which keeps the editor open with the error shown.
        error.value = "网络异常：${e.message ?: ""}"
        return false
    }
}

/** 编辑框：editing 为 null 时新建（id 0） */
@Composable
private fun AnniversaryEditor(
    editing: AnniversaryItem?,
    scope: CoroutineScope,
    onNeedRelogin: () -> Unit,
    onClose: () -> Unit,
    reload: () -> Unit,
) {
    // Each field is seeded once from editing; a null editing gives blank fields, type together,
    // send time 08:00 and auto send off.
    val title = remember { mutableStateOf(editing?.title.orEmpty()) }
    val date = remember { mutableStateOf(editing?.date.orEmpty()) }
    val type = remember { mutableStateOf(editing?.type ?: "together") }
    val city = remember { mutableStateOf(editing?.city.orEmpty()) }
    // Comparing with true treats a null autoSend as off.
    val autoSend = remember { mutableStateOf(editing?.autoSend == true) }
    val sendTime = remember { mutableStateOf(editing?.sendTime ?: "08:00") }
    val partnerName = remember { mutableStateOf(editing?.partnerName.orEmpty()) }
    val partnerEmail = remember { mutableStateOf(editing?.partnerEmail.orEmpty()) }
    val error = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(if (editing == null) "添加纪念日" else "编辑纪念日") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(title.value, { title.value = it }, label = { Text("标题") }, singleLine = true)
                OutlinedTextField(date.value, { date.value = it }, label = { Text("日期 (yyyy-MM-dd)") }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    typeLabel.forEach { (t, label) ->
                        FilterChip(type.value == t, { type.value = t }, { Text(label, fontSize = 11.sp) })
                    }
                }
                OutlinedTextField(city.value, remember { AnniversaryCityChange(city) }, label = { Text("城市") }, singleLine = true)
                AnniversaryAutoSendRow(autoSend)
                OutlinedTextField(sendTime.value, remember { AnniversarySendTimeChange(sendTime) }, label = { Text("发送时间 (HH:mm)") }, singleLine = true)
                OutlinedTextField(partnerName.value, remember { AnniversaryPartnerNameChange(partnerName) }, label = { Text("TA 的昵称") }, singleLine = true)
                OutlinedTextField(partnerEmail.value, remember { AnniversaryPartnerEmailChange(partnerEmail) }, label = { Text("TA 的邮箱") }, singleLine = true)
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val item = AnniversaryItem(
                    id = editing?.id ?: 0, title = title.value.trim(), date = date.value.trim(), type = type.value,
                    togetherDate = editing?.togetherDate, partnerName = partnerName.value.trim(),
                    partnerEmail = partnerEmail.value.trim(), city = city.value.trim(),
                    autoSend = readEditorAutoSend(autoSend), sendTime = sendTime.value.trim(),
                    customContent = editing?.customContent
                )
                scope.launch {
                    // Save runs in the screen's scope, and its errors land in the editor's own
                    // error line, not the screen's. The item keeps togetherDate and customContent
                    // from the edited entry, and both are null for a new one.
                    if (anniversaryCall(onNeedRelogin, error, reload) { ApiClient.api.saveAnniversary(item) }) onClose()
                }
            }) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("取消") } }
    )
}
