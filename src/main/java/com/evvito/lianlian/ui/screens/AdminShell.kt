/*
 * Admin console with four tabs over one set of remembered states: overview statistics, users,
 * quotes and cards, plus a tip line and the inputs. Switching tab runs loadTab for that index,
 * which fetches the matching data and stores it only when the response is ok. Writes such as
 * deleting a quote or generating cards go through act, which on success sets a tip and reloads the
 * current tab. A 401 at any point goes to onNeedRelogin. The order of adminTabs must match the
 * index mapping in loadTab and in the layout's when.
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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvito.lianlian.data.AdminCardItem
import com.evvito.lianlian.data.AdminOverviewData
import com.evvito.lianlian.data.AdminQuoteItem
import com.evvito.lianlian.data.AdminUserItem
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.ApiResponse
import com.evvito.lianlian.data.CardAddBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Titles are in tab index order, and the same index selects the data in loadTab and in the body,
 * so reordering here changes which list each tab shows.
 */
private val adminTabs = listOf("概览", "用户", "语录", "卡密")
/**
 * Keys are the card type values sent when generating and read back from each card; values are the
 * labels. The map keeps insertion order, so the chips read month, quarter, year.
 */
private val cardTypes = mapOf("month" to "月卡", "quarter" to "季卡", "year" to "年卡")

internal fun setTip(tip: MutableState<String>, text: String) {
    tip.value = text
}

internal fun setQuoteInput(quoteInput: MutableState<String>, text: String) {
    quoteInput.value = text
}

internal fun readQuoteInput(quoteInput: MutableState<String>): String = quoteInput.value

/**
 * Loads the tab at index (0 overview, 1 users, 2 quotes, 3 cards) into its state; a refusal goes
 * to tip, 401 to onNeedRelogin.
 */
internal fun loadTab(
    scope: CoroutineScope,
    onNeedRelogin: () -> Unit,
    stats: MutableState<AdminOverviewData?>,
    users: MutableState<List<AdminUserItem>>,
    cards: MutableState<List<AdminCardItem>>,
    quotes: MutableState<List<AdminQuoteItem>>,
    tip: MutableState<String>,
    index: Int,
) {
    // The load is launched in the caller's scope, so leaving the screen cancels a load still in
    // flight.
    scope.launch {
        try {
            // Each branch stores its data only on ok, turning a null list into an empty one. Any
            // index other than 0 to 2 loads cards.
            val res: ApiResponse<*> = when (index) {
                0 -> ApiClient.api.adminOverview().also { if (it.ok) stats.value = it.data }
                1 -> ApiClient.api.adminUsers().also { if (it.ok) users.value = it.data.orEmpty() }
                2 -> ApiClient.api.adminQuotes().also { if (it.ok) quotes.value = it.data.orEmpty() }
                else -> ApiClient.api.adminCards().also { if (it.ok) cards.value = it.data.orEmpty() }
            }
            // 401 is checked before the general refusal, so an expired session goes to relogin
            // instead of showing a tip; an ok result leaves the tip as it was.
            if (res.code == 401) onNeedRelogin() else if (!res.ok) setTip(tip, res.msg ?: "加载失败")
        } catch (e: Exception) {
            // The exception text is dropped; only a generic network message is shown.
            setTip(tip, "网络异常")
        }
    }
}

/** 管理后台：概览、用户、语录、卡密 */
@Composable
fun AdminShellRoute(role: String, onBackToHome: () -> Unit, onNeedRelogin: () -> Unit) {
    val scope = rememberCoroutineScope()
    val stats = remember { mutableStateOf<AdminOverviewData?>(null) }
    val users = remember { mutableStateOf<List<AdminUserItem>>(emptyList()) }
    val cards = remember { mutableStateOf<List<AdminCardItem>>(emptyList()) }
    val quotes = remember { mutableStateOf<List<AdminQuoteItem>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val quoteInput = remember { mutableStateOf("") }
    var cardType by remember { mutableStateOf("month") }
    var cardCount by remember { mutableStateOf("1") }
    var index by remember { mutableIntStateOf(0) }
    // load binds all the shared states, so callers pass only the tab index.
    val load = { i: Int -> loadTab(scope, onNeedRelogin, stats, users, cards, quotes, tip, i) }
    // Runs an admin write: success shows done and reloads the tab, 401 asks for relogin.
    val act = { done: String, call: suspend () -> ApiResponse<*> ->
        scope.launch {
            try {
                // The order is ok first, then 401, then any other refusal with its msg or a
                // generic failure text.
                val res = call()
                if (res.ok) {
                    setTip(tip, done)
                    // index is read from state when the call returns, so the tab shown at that
                    // moment is the one reloaded.
                    load(index)
                } else if (res.code == 401) onNeedRelogin() else setTip(tip, res.msg ?: "操作失败")
            } catch (e: Exception) {
                setTip(tip, "网络异常")
            }
        }
    }
    // Keyed on index, this loads tab 0 on entry and starts a fresh fetch of the selected tab on
    // every switch.
    LaunchedEffect(index) { load(index) }

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBackToHome) { Text("← 返回首页") }
            Text("管理后台 · $role", fontWeight = FontWeight.Bold)
        }
        TabRow(selectedTabIndex = index) {
            adminTabs.forEachIndexed { i, t -> Tab(index == i, { index = i }, text = { Text(t) }) }
        }
        // The tip stays on screen until some later load or action replaces it.
        if (tip.value.isNotEmpty()) Text(tip.value, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            when (index) {
                // Nothing is drawn for the overview until an ok response has set stats.
                0 -> stats.value?.let { s ->
                    Text("用户 ${s.users} · VIP ${s.vipUsers}")
                    Text("纪念日 ${s.anniversaries}")
                    Text("今日邮件 ${s.mailsToday} · 累计邮件 ${s.mailsTotal}")
                    Text("未用卡密 ${s.cardsUnused}")
                }
                1 -> users.value.forEach { u ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text("${u.nickname} · ${u.email}", fontWeight = FontWeight.Bold)
                            Text("${u.vipText} · 发送 ${u.totalSends} · 免费剩余 ${u.freeSends}", fontSize = 12.sp)
                            // Missing registration or login times show as empty text.
                            Text("注册 ${u.createdAt.orEmpty()} · 最近登录 ${u.lastLogin.orEmpty()}", fontSize = 12.sp)
                        }
                    }
                }
                2 -> {
                    OutlinedTextField(quoteInput.value, QuoteInputChange(quoteInput), Modifier.fillMaxWidth(), label = { Text("新语录") })
                    Button(onClick = QuoteSubmit(scope, onNeedRelogin, quoteInput, tip, stats, users, cards, quotes)) { Text("添加语录") }
                    quotes.value.forEach { q ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(q.content, Modifier.weight(1f))
                            // Each row deletes by its own id through act, so a success reloads the
                            // quote tab.
                            TextButton(onClick = { act("已删除 ✔") { ApiClient.api.adminDeleteQuote(q.id) } }) { Text("删除") }
                        }
                    }
                }
                else -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Picking a chip only changes cardType locally; the value is sent when
                        // cards are generated.
                        cardTypes.forEach { (t, label) -> FilterChip(cardType == t, { cardType = t }, { Text(label) }) }
                    }
                    OutlinedTextField(cardCount, { cardCount = it }, label = { Text("数量") }, singleLine = true)
                    // The count is trimmed and parsed when pressed: "3" sends 3, while a blank or
                    // non-numeric entry such as "abc" sends 0.
                    Button(onClick = {
                        act("已生成 ✔") { ApiClient.api.adminAddCards(CardAddBody(cardType, cardCount.trim().toIntOrNull() ?: 0)) }
                    }) { Text("生成卡密") }
                    // A card type missing from cardTypes is shown by its raw value.
                    cards.value.forEach { c ->
                        Text("${c.code} · ${cardTypes[c.cardType] ?: c.cardType} · ${if (c.isUsed) "已使用" else "未使用"}", fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
