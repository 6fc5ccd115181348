/*
 * UI tests of signing in. After registering, the tabs switch and a restart skips login. A taken
 * email and a wrong password each show the backend's message before a correct login enters home. A
 * stored token the backend never issued sends the app back to login with an expiry notice.
 */
package com.evvito.lianlian

import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.RegisterBody
import com.evvito.lianlian.data.SessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Test

class SignInTest : AppTestBase() {
    @Test fun registerEntersHomeTabsSwitchAndNextStartSkipsLogin() {
        register()
        click("纪念日")
        waitFor("添加")
        click("邮件")
        waitFor("每天自动发送纪念邮件")
        click("我的")
        waitFor("退出登录")
        click("首页")
        waitFor("纪念邮件", substring = true)
        start()
        waitFor("首页")
        waitFor("纪念邮件", substring = true)
    }

    @Test fun takenEmailAndWrongPasswordShowServerMessageThenLoginEntersHome() {
        val email = uniqueEmail()
        // The account is made straight through the API, so the form's registration below hits an
        // email already taken.
        runBlocking { ApiClient.api.register(RegisterBody(email, "阿恋", PASSWORD)) }
        start()
        waitFor("还没有账号？去注册")
        click("还没有账号？去注册")
        type("邮箱", email)
        type("昵称", "阿恋")
        type("密码", PASSWORD)
        click("注册")
        waitFor("该邮箱已注册")
        click("已有账号？去登录")
        type("邮箱", email)
        type("密码", "wrong")
        click("登录")
        waitFor("邮箱或密码错误")
        type("密码", PASSWORD)
        click("登录")
        waitFor("纪念邮件", substring = true)
    }

    @Test fun expiredSessionReturnsToLoginWithNotice() {
        // The session is written by hand with a token no login produced, so the backend refuses
        // the first authenticated call.
        runBlocking { SessionStore.save(ctx, "no-such-token", "阿恋", uniqueEmail()) }
        start()
        waitFor("登录已过期，请重新登录")
        waitFor("还没有账号？去注册")
    }
}
