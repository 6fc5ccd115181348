package com.evvito.lianlian

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import com.evvito.lianlian.data.ADMIN_EMAIL
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.LianLianApi
import com.evvito.lianlian.data.LoginBody
import com.evvito.lianlian.data.RegisterBody
import com.evvito.lianlian.data.TokenHolder
import com.evvito.lianlian.data.getDataStore
import com.evvito.lianlian.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as a user does: MainActivity under Robolectric, against the backend replacement
 * from stubs/ on 127.0.0.1 (one per test JVM, since ApiClient reads lianlian.baseUrl once).
 * Each test starts signed out.
 */
@OptIn(ExperimentalTestApi::class, ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    @get:Rule val rule = createEmptyComposeRule(MainLooperTestDispatcher())
    val ctx: Context get() = ApplicationProvider.getApplicationContext()
    var scenario: ActivityScenario<MainActivity>? = null
        private set

    @Before fun signedOutAgainstStub() {
        if (System.getProperty("lianlian.baseUrl") == null) System.setProperty("lianlian.baseUrl", StubBackend().start())
        runBlocking { ctx.getDataStore().edit { it.clear() } }
        TokenHolder.token = null
        // Robolectric draws no dialog window, where Compose ends the measuring that a dialog's
        // two-pass layout leaves: end it while idling, or a dialog never comes to rest.
        IdlingRegistry.getInstance().register(dialogMeasurer)
    }

    private val dialogMeasurer = object : IdlingResource {
        override fun getName() = "dialog measurer"
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
        override fun isIdleNow() = true.also {
            ShadowDialog.getShownDialogs().forEach { measureComposeRoots(it.window!!.decorView) }
        }
    }

    @OptIn(InternalComposeUiApi::class)
    private fun measureComposeRoots(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) repeat(view.childCount) { measureComposeRoots(view.getChildAt(it)) }
    }

    @After fun close() {
        IdlingRegistry.getInstance().unregister(dialogMeasurer)
        scenario?.close()
    }

    /** A new start of the app, closing the one before. */
    fun start() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    fun type(label: String, value: String) = rule.onNodeWithText(label).run {
        performTextClearance()
        performTextInput(value)
    }

    fun uniqueEmail() = "u${System.nanoTime()}@mail.example"

    /** Registers a new account on the register screen and waits for the home tabs. */
    fun register(email: String = uniqueEmail(), nick: String = "小恋") {
        start()
        waitFor("还没有账号？去注册")
        click("还没有账号？去注册")
        type("邮箱", email)
        type("昵称", nick)
        type("密码", PASSWORD)
        click("注册")
        waitFor("纪念邮件", substring = true)
    }

    /** Calls the backend as the admin account (made on first use), then restores the token. */
    fun <T> asAdmin(block: suspend LianLianApi.() -> T): T = runBlocking {
        val api = ApiClient.api
        val saved = TokenHolder.token
        val auth = api.login(LoginBody(ADMIN_EMAIL, PASSWORD)).takeIf { it.ok } ?: api.register(RegisterBody(ADMIN_EMAIL, "管理员", PASSWORD))
        TokenHolder.token = auth.data!!.token
        try { api.block() } finally { TokenHolder.token = saved }
    }

    companion object {
        const val PASSWORD = "pw123456"
    }
}
