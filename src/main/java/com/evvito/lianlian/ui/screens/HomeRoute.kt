/*
 * Wraps HomeScreen and reads the saved session; when the session's username equals ADMIN_EMAIL, an
 * admin button is shown above the home content.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.evvito.lianlian.data.ADMIN_EMAIL
import com.evvito.lianlian.data.SessionStore

/** 首页路由：管理员账号（会话的 username 为 ADMIN_EMAIL）多一个进入后台的入口 */
@Composable
fun HomeRoute(onNeedRelogin: () -> Unit, onOpenAdmin: () -> Unit) {
    val ctx = LocalContext.current
    // The flow is remembered so recomposition keeps the same collection. The initial null hides
    // the admin button until the session has been read.
    val session by remember { SessionStore.sessionFlow(ctx) }.collectAsState(null)
    Column(Modifier.fillMaxSize()) {
        if (session?.username == ADMIN_EMAIL) {
            TextButton(onClick = onOpenAdmin, modifier = Modifier.align(Alignment.End)) { Text("🛠 管理后台") }
        }
        // weight(1f) gives HomeScreen all the height left after the optional button.
        Box(Modifier.weight(1f)) { HomeScreen(onNeedRelogin) }
    }
}
