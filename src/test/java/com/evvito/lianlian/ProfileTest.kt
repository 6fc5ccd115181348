/*
 * UI test of the profile tab. A blank nickname is refused, and a new nickname, a start date on the
 * 14th of this month and a partner each then show in their rows. Logging out returns to login,
 * leaves no overview cache and still shows login after a restart.
 */
package com.evvito.lianlian

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evvito.lianlian.data.SessionStore
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test

class ProfileTest : AppTestBase() {
    @Test fun editNicknameStartDateAndPartnerThenLogoutForGood() {
        val email = uniqueEmail()
        register(email, nick = "阿狸")
        click("我的")
        waitFor(email)
        waitFor("非VIP")
        waitFor("剩余免费发送 3 次 · 累计发送 0 次")

        click("昵称")
        type("新昵称", " ")
        click("保存")
        waitFor("昵称不能为空")
        type("新昵称", "狐狸")
        click("保存")
        waitFor("狐狸 ›")

        click("在一起的日子")
        val picked = LocalDate.now().withDayOfMonth(14)
        waitFor("取消")
        // The picker labels days in US English, as in "June 14, 2026", so the day is found by that
        // text with substring matching.
        rule.onNodeWithText(picked.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true).performClick()
        click("保存")
        waitFor("已保存 ✔")
        waitFor("$picked ›")

        click("另一半")
        type("TA 的昵称", "小明")
        type("TA 的邮箱", "xm@mail.example")
        click("保存")
        waitFor("小明 · xm@mail.example ›")

        click("退出登录")
        waitFor("还没有账号？去注册")
        // The next account on this phone must not start from this one's home.
        assertNull(runBlocking { SessionStore.readOverviewCache(ctx) })
        // Relaunching checks that the logout also removed the saved session, not just the screen.
        start()
        waitFor("还没有账号？去注册")
    }
}
