/*
 * UI test of the admin console. It reads the unused-card count through the API before the app
 * starts, then signs in as the admin in the app. It adds and deletes one quote, adds a second, and
 * generates two year cards. It then checks that the overview count rose by exactly two and that
 * the second quote shows on home.
 */
package com.evvito.lianlian

import com.evvito.lianlian.data.ADMIN_EMAIL
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test

class AdminTest : AppTestBase() {
    @Test fun adminManagesQuotesAndCardsAndCountsFollow() {
        // asAdmin also makes the admin account on first use, so the login typed in the app below
        // can succeed.
        val unused = asAdmin { adminOverview().data!!.cardsUnused }
        start()
        waitFor("还没有账号？去注册")
        type("邮箱", ADMIN_EMAIL)
        type("密码", PASSWORD)
        click("登录")
        waitFor("🛠 管理后台")
        click("🛠 管理后台")
        waitFor("未用卡密 $unused")
        click("语录")
        type("新语录", "今天也要好好相爱")
        click("添加语录")
        waitFor("删除")
        click("删除")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("今天也要好好相爱").fetchSemanticsNodes().isEmpty() }
        type("新语录", "愿你三冬暖")
        click("添加语录")
        waitFor("愿你三冬暖")
        click("卡密")
        click("年卡")
        type("数量", "2")
        click("生成卡密")
        waitFor("已生成 ✔")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("· 年卡 · 未使用", substring = true).fetchSemanticsNodes().size == 2 }
        click("概览")
        waitFor("未用卡密 ${unused + 2}")
        click("← 返回首页")
        waitFor("愿你三冬暖")
    }
}
