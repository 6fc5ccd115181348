/*
 * Sends the quote input as a new quote when invoked as a no-argument callback. The request runs in
 * a coroutine on the given scope, so invoke returns at once and results arrive only through the
 * shared MutableState holders. A 401 response hands control to onNeedRelogin.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.AdminCardItem
import com.evvito.lianlian.data.AdminOverviewData
import com.evvito.lianlian.data.AdminQuoteItem
import com.evvito.lianlian.data.AdminUserItem
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.QuoteAddBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class QuoteSubmit(
    private val scope: CoroutineScope,
    private val onNeedRelogin: () -> Unit,
    private val quoteInput: MutableState<String>,
    private val tip: MutableState<String>,
    private val stats: MutableState<AdminOverviewData?>,
    private val users: MutableState<List<AdminUserItem>>,
    private val cards: MutableState<List<AdminCardItem>>,
    private val quotes: MutableState<List<AdminQuoteItem>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // Leading and trailing whitespace is trimmed before sending, and no emptiness
                // check happens first.
                val res = ApiClient.api.adminAddQuote(QuoteAddBody(readQuoteInput(quoteInput).trim()))
                if (res.ok) {
                    setQuoteInput(quoteInput, "")
                    setTip(tip, "已添加 ✔")
                    // Refreshing runs only on success, after the input is cleared, and passes
                    // index 2 with every state to loadTab.
                    loadTab(scope, onNeedRelogin, stats, users, cards, quotes, tip, 2)
                } else if (res.code == 401) {
                    onNeedRelogin()
                } else {
                    setTip(tip, res.msg ?: "添加失败")
                }
            } catch (e: Exception) {
                // Any thrown Exception sets one fixed tip and leaves the input text untouched.
                setTip(tip, "网络异常")
            }
        }
    }
}
