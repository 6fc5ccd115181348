/*
 * UI tests of the home tab after a fresh registration. Data saved through ApiClient shows after a
 * restart and lands in the overview cache. A card made by the admin grants VIP, and reusing it is
 * refused. A bad mail time is refused, and a valid one then shows on home.
 */
package com.evvito.lianlian

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.evvito.lianlian.data.AnniversaryItem
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.CardAddBody
import com.evvito.lianlian.data.PartnerBody
import com.evvito.lianlian.data.SessionStore
import com.evvito.lianlian.data.StartDateBody
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Test

class HomeTest : AppTestBase() {
    @Test fun overviewShowsTheUsersOwnDataAndIsCachedForTheNextStart() {
        register()
        val start = LocalDate.now().minusDays(100)
        // These calls run right after register(), and start() then relaunches the app so home
        // shows what they saved.
        runBlocking {
            ApiClient.api.saveStartDate(StartDateBody(start.toString()))
            ApiClient.api.savePartner(PartnerBody("小明", "xm@mail.example"))
            ApiClient.api.saveAnniversary(AnniversaryItem(0, "初次约会", LocalDate.now().plusDays(5).minusYears(3).toString()))
        }
        start()
        waitFor("和 小明 在一起")
        waitFor("100")
        waitFor("自 $start 起 · 每一天都值得纪念")
        waitFor("初次约会")
        waitFor("5")
        // The cache may be written after the screen already shows, so it is polled until the saved
        // start date appears, not read just once.
        rule.waitUntil(10_000) { runBlocking { SessionStore.readOverviewCache(ctx) }?.startDate == start.toString() }
    }

    @Test fun adminCardMakesUserVipAndAUsedCodeIsRefused() {
        val code = asAdmin { adminAddCards(CardAddBody("month", 1)).data!!.single().code }
        register()
        click("💎 非VIP")
        type("卡密", code)
        click("激活")
        waitFor("激活成功", substring = true)
        waitFor("💎 VIP")
        // No new code is typed, so the second click sends the same, now used, code again.
        click("激活")
        waitFor("卡密已被使用")
    }

    @Test fun savedMailSettingsShowOnHomeAndABadTimeIsRefused() {
        register()
        click("邮件")
        waitFor("每天自动发送纪念邮件")
        // onNode expects exactly one match, so this relies on the mail screen having a single
        // toggleable control.
        rule.onNode(isToggleable()).performClick()
        type("发送时间 (HH:mm)", "25:61")
        click("保存")
        waitFor("时间格式应为 HH:mm")
        type("发送时间 (HH:mm)", "21:30")
        click("保存")
        waitFor("已保存 ✔")
        click("首页")
        waitFor("纪念邮件已开启 · 每天 21:30 自动发送")
    }
}
