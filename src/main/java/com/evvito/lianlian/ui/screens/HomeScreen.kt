/*
 * Shows the couple's overview on the home screen. The cached overview appears first, then a
 * network fetch replaces it and refreshes the cache. Both effects write the same state holders:
 * data, loading, refreshing and error. The render branch reads those holders to choose between a
 * spinner, an error panel with retry, or the content. Retry and a successful card activation both
 * bump reloadKey, which restarts the fetch effect.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvito.lianlian.data.ApiClient
import com.evvito.lianlian.data.OverviewData
import com.evvito.lianlian.data.SessionStore
import com.evvito.lianlian.ui.theme.HeroGradient
import java.time.LocalTime

/** 首页：先读本地缓存，再拉取概览；无缓存时才显示「加载中」 */
@Composable
fun HomeScreen(onNeedRelogin: () -> Unit) {
    val ctx = LocalContext.current
    // Stays null until the cache or a fetch fills it. Later failures never reset it, so stale
    // content stays on screen instead of an error.
    var data by remember { mutableStateOf<OverviewData?>(null) }
    // Starts true so the first frame shows the spinner, not the error panel, before either effect
    // has run.
    var loading by remember { mutableStateOf(true) }
    // Marks a fetch running while content is already visible. It goes to HomeContent instead of
    // hiding the content behind the spinner.
    var refreshing by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Changing this key makes Compose cancel the running fetch effect and launch a new one.
    var reloadKey by remember { mutableStateOf(0) }
    var showActivate by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once while the screen stays in composition, alongside the fetch
    // effect. If there is no cache, it changes nothing and the fetch alone decides the state.
    LaunchedEffect(Unit) {
        SessionStore.readOverviewCache(ctx)?.let {
            // A fetch that ended first holds newer data than the cache.
            if (data == null) data = it
            loading = false
        }
    }

    LaunchedEffect(reloadKey) {
        // If the cache has already loaded, data is non-null, so only refreshing is set and the
        // cached content stays visible during the fetch.
        if (data == null) loading = true else refreshing = true
        try {
            val resp = ApiClient.api.overview()
            // A usable body is saved to the cache for the next launch. A 401 hands control to the
            // caller and leaves data and error as they are. Any other failure sets error only when
            // there is nothing to show.
            when {
                resp.ok && resp.data != null -> {
                    data = resp.data
                    error = null
                    SessionStore.saveOverviewCache(ctx, resp.data)
                }
                resp.code == 401 -> onNeedRelogin()
                else -> if (data == null) error = resp.msg ?: "加载失败"
            }
        } catch (e: Exception) {
            // A message is stored only when no data is displayed. A null exception message becomes
            // an empty suffix after the colon.
            if (data == null) error = "网络异常：${e.message ?: ""}"
        } finally {
            // Both flags clear whatever the outcome. With loading false and data still null, the
            // render switches from the spinner to the error panel.
            loading = false
            refreshing = false
        }
    }

    // Copied into a local val because Kotlin cannot smart-cast a delegated var. The else branch
    // needs a non-null OverviewData.
    val d = data
    Box(Modifier.fillMaxSize()) {
        when {
            // The spinner appears only while nothing is displayable. Once data exists, a running
            // fetch shows up only through the refreshing flag.
            loading && d == null -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("❤", fontSize = 44.sp, color = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.height(14.dp))
                    CircularProgressIndicator(modifier = Modifier.size(46.dp), strokeWidth = 3.dp)
                }
            }
            // Reached when loading has finished with no data. error can still be null here, for
            // example after a 401, so the text falls back to a generic failure message.
            d == null -> Column(
                Modifier.fillMaxSize().padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(error ?: "加载失败", color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(16.dp))
                // Incrementing the key restarts the fetch effect. loading turns true again because
                // data is still null.
                Button(onClick = { reloadKey++ }) { Text("重试") }
            }
            else -> HomeContent(d, refreshing) { showActivate = true }
        }
    }
    // Placed outside the Box so the dialog overlays whichever branch is showing. A successful
    // activation refetches the overview, so the badge is redrawn from fresh data.
    if (showActivate) {
        ActivateCardDialog(
            onDismiss = { showActivate = false },
            onActivated = { reloadKey++ },
            onNeedRelogin = { onNeedRelogin() }
        )
    }
}

/**
 * Lays out every section in one vertical scroll. Optional sections (countdown, weather, quote)
 * appear only when their fields are non-null, and the spacer above each one goes with it.
 */
@Composable
private fun HomeContent(d: OverviewData, refreshing: Boolean, onBadgeClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 20.dp)
    ) {
        // 问候 + 可点击的会员徽章
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(greeting(), Modifier.weight(1f), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // A null user or a null flag both count as non-VIP.
            val isVip = d.user?.isVip == true
            val badgeText = if (isVip) "💎 VIP" else "💎 非VIP"
            val textColor = if (isVip) Color.White else MaterialTheme.colorScheme.primary
            // VIP 使用渐变背景，非VIP为透明背景加主色描边
            val badgeBg = if (isVip) {
                Brush.horizontalGradient(listOf(Color(0xFFFFB74D), Color(0xFFFF8FAB)))
            } else {
                SolidColor(Color.Transparent)
            }
            // clip comes before background so the gradient follows the rounded corners. clickable
            // comes before padding so the padded area is also tappable.
            Text(
                badgeText,
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(badgeBg)
                    .border(1.5.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp))
                    .clickable { onBadgeClick() }
                    .padding(horizontal = 12.dp, vertical = 5.dp),
                color = textColor,
                fontSize = 11.sp, fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(16.dp))

        // 心动天数 Hero
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(HeroGradient)
                .padding(horizontal = 22.dp, vertical = 30.dp)
        ) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // A null or blank nickname gives the generic phrase. For example, "" gives 我们在一起,
                // while "A" gives 和 A 在一起.
                val who = d.partnerNick?.takeIf { it.isNotBlank() }?.let { "和 $it 在一起" } ?: "我们在一起"
                Text(who, color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
                Spacer(Modifier.height(2.dp))
                // Bottom alignment puts the small unit label on the baseline side of the large
                // number, and its 10dp bottom padding lifts it slightly.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "${d.days}", fontSize = 62.sp, lineHeight = 70.sp,
                        fontWeight = FontWeight.Black, color = Color.White
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "天", Modifier.padding(bottom = 10.dp),
                        color = Color.White.copy(alpha = 0.9f), fontSize = 16.sp
                    )
                }
                // The start-date line and its spacer are skipped together when the date is
                // missing.
                if (d.startDate != null) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "自 ${d.startDate} 起 · 每一天都值得纪念",
                        color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text("💕  💕  💕", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
            }
        }

        // 倒计时卡片
        d.nextAnniversary?.let { n ->
            Spacer(Modifier.height(16.dp))
            // Shows the title, date text and days remaining of the next anniversary, with the
            // count highlighted in the primary colour.
            Card(
                Modifier.fillMaxWidth(),
                RoundedCornerShape(22.dp)
            ) {
                Row(
                    Modifier.padding(horizontal = 20.dp, vertical = 17.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("⏳", fontSize = 24.sp)
                    Spacer(Modifier.width(13.dp))
                    Column(Modifier.weight(1f)) {
                        Text(n.title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(
                            n.dateText, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Row(verticalAlignment = Alignment.Bottom) {
                        Text(
                            "${n.days}", fontSize = 32.sp, fontWeight = FontWeight.Black,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            "天后", Modifier.padding(bottom = 5.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp
                        )
                    }
                }
            }
        }

        // 对方天气
        d.weather?.let { w ->
            Spacer(Modifier.height(12.dp))
            // city, temp and desc are joined into one line. The degree sign is added here, not by
            // the data.
            InfoRow("🌤", "TA 所在的${w.city} · ${w.temp}° ${w.desc}")
        }

        // 每日一言
        d.quote?.let { q ->
            Spacer(Modifier.height(12.dp))
            Card(
                Modifier.fillMaxWidth(),
                RoundedCornerShape(22.dp)
            ) {
                Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("❝", fontSize = 26.sp, fontWeight = FontWeight.Black,
                        color = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.height(2.dp))
                    Text(
                        q, Modifier.padding(horizontal = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp, lineHeight = 21.sp
                    )
                }
            }
        }

        // 纪念邮件状态
        Spacer(Modifier.height(12.dp))
        // A null mailTime while enabled displays 08:00 as the send time.
        InfoRow(
            if (d.mailEnabled) "💌" else "📴",
            if (d.mailEnabled) "纪念邮件已开启 · 每天 ${d.mailTime ?: "08:00"} 自动发送"
            else "纪念邮件未开启，去「邮件」页打开"
        )

        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Shared tinted row for short status lines: an emoji icon followed by wrapping text.
 */
@Composable
private fun InfoRow(icon: String, text: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f))
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(icon, fontSize = 19.sp)
        Spacer(Modifier.width(10.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 19.sp)
    }
}

/**
 * Reads the device's local clock each time it is called. Hours map by inclusive ranges: for
 * example, 10:59 has hour 10 and gives 早上好, while 23:00 through 04:59 fall to the else branch.
 */
private fun greeting(): String {
    val h = LocalTime.now().hour
    return when {
        h in 5..10 -> "早上好 ☀️"
        h in 11..13 -> "中午好 🌤"
        h in 14..17 -> "下午好 🌇"
        h in 18..22 -> "晚上好 🌙"
        else -> "夜深了 🌌"
    }
}
