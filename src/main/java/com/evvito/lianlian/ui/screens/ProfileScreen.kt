/*
 * Profile page filled by two requests run in parallel on entry: the overview, which gives the
 * user, the start date and the partner nickname, and the anniversaries, used only to find a
 * partner email. Three rows open editors for nickname, start date and partner. Each editor is
 * shown while its boolean state is true and is saved through an action helper that receives the
 * states it updates. A 401 during the load and the logout button both end in onLoggedOut.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evvito.lianlian.data.OverviewData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Registers the screen under the route "profile".
 */
fun NavGraphBuilder.profileScreen(onNavigateEditProfile: () -> Unit, onLoggedOut: () -> Unit) {
    composable("profile") { ProfileScreen(onLoggedOut) }
}

/** 我的：账号信息、昵称、在一起的日子、另一半、退出登录；401 与退出都走 onLoggedOut */
@Composable
private fun ProfileScreen(onLoggedOut: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val data = remember { mutableStateOf<OverviewData?>(null) }
    val partnerEmail = remember { mutableStateOf<String?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val nickInput = remember { mutableStateOf("") }
    val nickMessage = remember { mutableStateOf("") }
    val showNicknameEdit = remember { mutableStateOf(false) }
    val showDateEdit = remember { mutableStateOf(false) }
    val showPartnerEdit = remember { mutableStateOf(false) }
    val pName = remember { mutableStateOf("") }
    val pEmail = remember { mutableStateOf("") }
    val pErr = remember { mutableStateOf<String?>(null) }
    // saving guards the partner editor: while it is set, the save button is disabled and tapping
    // outside the dialog does nothing.
    val saving = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        try {
            // coroutineScope ties the two async calls together, so if one throws, the other is
            // cancelled and the exception reaches the catch below.
            coroutineScope {
                val ov = async { profileOverviewDeferred() }
                val an = async { profileAnniversariesDeferred() }
                val o = ov.await()
                val a = an.await()
                // A 401 from either response logs out before any state is written.
                if (o.code == 401 || a.code == 401) return@coroutineScope onLoggedOut()
                // A failed overview leaves data null, so the card shows blanks and the rows show
                // 未设置. The partner email is taken from the first anniversary whose partnerEmail is
                // not blank, or null when there is none.
                if (o.ok) data.value = o.data else message.value = o.msg ?: "加载失败"
                // The overview has no partner email; the anniversaries carry it.
                partnerEmail.value = a.data?.firstNotNullOfOrNull { it.partnerEmail?.takeIf(String::isNotBlank) }
            }
        } catch (e: Exception) {
            // An exception from either request shows only a generic message.
            message.value = "网络异常"
        }
    }

    val d = data.value
    val u = d?.user
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
        Text("我的", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(18.dp)) {
                Text(u?.nickname.orEmpty(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(u?.email.orEmpty(), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(u?.vipText.orEmpty(), fontSize = 13.sp, color = MaterialTheme.colorScheme.primary)
                // Missing counts are shown as 0.
                Text("剩余免费发送 ${u?.freeSendsLeft ?: 0} 次 · 累计发送 ${u?.totalSends ?: 0} 次", fontSize = 12.sp)
            }
        }
        // Opening the nickname editor seeds the input with the current nickname and clears its
        // previous message.
        ProfileRow("昵称", u?.nickname.orEmpty()) {
            nickInput.value = u?.nickname.orEmpty()
            nickMessage.value = ""
            showNicknameEdit.value = true
        }
        ProfileRow("在一起的日子", d?.startDate ?: "未设置") { showDateEdit.value = true }
        // Nickname and email are joined with " · ", so with only one present just that one shows,
        // and with both null the row reads 未设置.
        ProfileRow("另一半", listOfNotNull(d?.partnerNick, partnerEmail.value).joinToString(" · ").ifEmpty { "未设置" }) {
            // The partner editor starts from the values shown in the row, with its old error
            // cleared.
            pName.value = d?.partnerNick.orEmpty()
            pEmail.value = partnerEmail.value.orEmpty()
            pErr.value = null
            showPartnerEdit.value = true
        }
        message.value?.let { Text(it, Modifier.padding(top = 12.dp), fontSize = 13.sp) }
        Spacer(Modifier.height(24.dp))
        // Logout launches profileClearSession in the screen's scope with the context and
        // onLoggedOut.
        OutlinedButton(onClick = { scope.launch { profileClearSession(ctx, onLoggedOut) } }, modifier = Modifier.fillMaxWidth()) {
            Text("退出登录")
        }
    }

    if (showNicknameEdit.value) {
        AlertDialog(
            onDismissRequest = profileHideNicknameEditAction(showNicknameEdit),
            title = { Text("修改昵称") },
            text = {
                Column {
                    OutlinedTextField(nickInput.value, profileNicknameInputAction(nickInput), label = { Text("新昵称") }, singleLine = true)
                    if (nickMessage.value.isNotEmpty()) Text(nickMessage.value, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                }
            },
            confirmButton = {
                TextButton(onClick = profileSaveNicknameAction(scope, ctx, onLoggedOut, nickInput, showNicknameEdit, data, nickMessage)) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = profileHideNicknameEditAction(showNicknameEdit)) { Text("取消") } }
        )
    }
    if (showDateEdit.value) {
        // The picker state is created inside the if, so it is dropped when the dialog closes and
        // each opening starts with no date selected.
        val state = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = ProfileScreenHideDateEditAction(showDateEdit),
            confirmButton = {
                TextButton(onClick = ProfileScreenDateSaveAction(state, scope, showDateEdit, onLoggedOut, message, data)) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = ProfileScreenHideDateEditAction(showDateEdit)) { Text("取消") } }
        ) { DatePicker(state) }
    }
    if (showPartnerEdit.value) {
        AlertDialog(
            // No dismissing while the save runs.
            onDismissRequest = if (saving.value) ProfileScreenNoOp else ProfileScreenHideEditAction(showPartnerEdit),
            title = { Text("另一半") },
            text = {
                Column {
                    OutlinedTextField(pName.value, PartnerNameChanged(pName), label = { Text("TA 的昵称") }, singleLine = true)
                    OutlinedTextField(pEmail.value, PartnerEmailChanged(pEmail), label = { Text("TA 的邮箱") }, singleLine = true)
                    pErr.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !saving.value,
                    onClick = ProfileScreenSaveAction(scope, saving, pErr, onLoggedOut, pName, pEmail, showPartnerEdit, message, data, partnerEmail)
                ) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = ProfileScreenHideEditAction(showPartnerEdit)) { Text("取消") } }
        )
    }
}

@Composable
private fun ProfileRow(label: String, value: String, onClick: () -> Unit) {
    // clickable is applied before padding, so the whole padded row responds to taps.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp)) {
        Text(label, Modifier.weight(1f), fontSize = 15.sp)
        Text("$value ›", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
