// Stand-in for the LianLian PHP backend (index.php?action=… under api/app/), which can't be had
// here: a small in-memory server on the JDK's HTTP server, answering every action of LianLianApi
// with {code, msg, data} (HTTP 200) by the same rules. No weather service exists, so weather stays
// null; no mail is really sent.
package com.evvito.lianlian.stubs

import com.evvito.lianlian.data.ADMIN_EMAIL
import com.evvito.lianlian.data.AdminCardItem
import com.evvito.lianlian.data.AdminOverviewData
import com.evvito.lianlian.data.AdminQuoteItem
import com.evvito.lianlian.data.AdminUserItem
import com.evvito.lianlian.data.AnniversaryItem
import com.evvito.lianlian.data.ApiResponse
import com.evvito.lianlian.data.AuthData
import com.evvito.lianlian.data.CardActivateData
import com.evvito.lianlian.data.NextAnniversary
import com.evvito.lianlian.data.OverviewData
import com.evvito.lianlian.data.UserInfo
import com.evvito.lianlian.data.VersionData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.UUID

class StubBackend {
    private class Refused(val code: Int, msg: String) : Exception(msg)

    private class User(val id: Long, val email: String, var nick: String, val password: String, val bindCode: String) {
        var startDate: LocalDate? = null
        var partnerName: String? = null
        var partnerEmail: String? = null
        var partner: User? = null
        var vipUntil: LocalDate? = null
        var mailEnabled = false
        var mailTime = "08:00"
        var mailCity = ""
        val createdAt = now()
        var lastLogin = now()
        val anniversaries = mutableListOf<AnniversaryItem>()
        val isVip get() = vipUntil?.let { !it.isBefore(LocalDate.now()) } == true
        val vipText get() = if (isVip) "VIP 至 $vipUntil" else "非VIP"
    }

    private val gson = Gson()
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val quotes = mutableListOf<AdminQuoteItem>()
    private val cards = mutableListOf<AdminCardItem>()
    private val cardDays = mapOf("month" to 30L, "quarter" to 90L, "year" to 365L)
    private var nextId = 1L

    /** Starts on 127.0.0.1 at a free port; returns the base URL that ApiClient takes. */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/app/") { ex -> reply(ex) }
        server.start()
        return "http://127.0.0.1:${server.address.port}/api/app/"
    }

    private fun reply(ex: HttpExchange) {
        val resp = try {
            val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = ex.requestBody.readBytes().decodeToString()
            val json = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            synchronized(this) { ApiResponse(0, "ok", handle(query["action"].orEmpty(), query, json, tokens[token])) }
        } catch (e: Refused) {
            ApiResponse<Any>(e.code, e.message)
        } catch (e: Exception) {
            ApiResponse<Any>(500, "服务器错误：${e.message}")
        }
        val bytes = gson.toJson(resp).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun handle(action: String, query: Map<String, String>, json: JsonObject, caller: User?): Any? {
        when (action) {
            "version" -> return VersionData(1, "1.0.0", "", "首个版本")
            "register" -> {
                val email = json.text("email")
                val nick = json.text("nick")
                val password = json.text("password", trim = false)
                if (email.isEmpty() || nick.isEmpty() || password.isEmpty()) refuse("邮箱、昵称和密码都不能为空")
                if (users.any { it.email.equals(email, true) }) refuse("该邮箱已注册")
                val user = User(nextId++, email, nick, password, UUID.randomUUID().toString().take(6).uppercase())
                users += user
                return auth(user)
            }
            "login" -> {
                val user = users.find { it.email.equals(json.text("email"), true) }
                if (user == null || user.password != json.text("password", trim = false)) refuse("邮箱或密码错误")
                user.lastLogin = now()
                return auth(user)
            }
        }
        val me = caller ?: throw Refused(401, "请先登录")
        if (action.startsWith("admin_") && me.email != ADMIN_EMAIL) throw Refused(403, "无管理员权限")
        return when (action) {
            "overview" -> overview(me)
            "nickname_save" -> null.also { me.nick = json.text("nickname").ifEmpty { refuse("昵称不能为空") } }
            "startdate_save" -> null.also { me.startDate = date(json.text("startDate")) }
            "partner_save" -> {
                val name = json.text("partnerName").ifEmpty { refuse("请填写 TA 的昵称") }
                val email = json.text("partnerEmail")
                me.partnerName = name
                me.partnerEmail = email
                me.anniversaries.replaceAll { it.copy(partnerName = name, partnerEmail = email) }
                null
            }
            "bind" -> {
                val other = users.find { it.bindCode == json.text("bindCode").uppercase() && it !== me } ?: refuse("绑定码不存在")
                me.partner = other
                other.partner = me
                null
            }
            "activate_card" -> {
                val card = cards.find { it.code == json.text("code").uppercase() } ?: refuse("卡密不存在")
                if (card.isUsed) refuse("卡密已被使用")
                cards[cards.indexOf(card)] = card.copy(isUsed = true, usedAt = now(), note = me.email)
                val from = me.vipUntil?.takeIf { me.isVip } ?: LocalDate.now()
                me.vipUntil = from.plusDays(cardDays.getValue(card.cardType))
                CardActivateData("激活成功", me.vipUntil.toString(), card.cardType, true, me.vipText)
            }
            "anniversaries" -> me.anniversaries
            "anniversary_save" -> {
                val title = json.text("title").ifEmpty { refuse("请填写标题") }
                val d = date(json.text("date")).toString()
                val sendTime = json.text("sendTime").ifEmpty { null }?.let { time(it) }
                val id = json.get("id")?.asLong ?: 0L
                val item = AnniversaryItem(
                    if (id == 0L) nextId++ else id, title, d, json.text("type").ifEmpty { "together" },
                    json.text("togetherDate").ifEmpty { null }, json.text("partnerName"), json.text("partnerEmail"),
                    json.text("city"), json.get("autoSend")?.asBoolean == true, sendTime, json.text("customContent").ifEmpty { null }
                )
                val i = me.anniversaries.indexOfFirst { it.id == id }
                if (id == 0L) me.anniversaries += item else if (i >= 0) me.anniversaries[i] = item else refuse("纪念日不存在")
                item
            }
            "anniversary_delete" -> {
                if (!me.anniversaries.removeIf { it.id == query["id"]?.toLongOrNull() }) refuse("纪念日不存在")
                null
            }
            "mail_save" -> {
                me.mailTime = time(json.text("time"))
                me.mailEnabled = json.get("enabled")?.asBoolean == true
                me.mailCity = json.text("city")
                null
            }
            "admin_overview" -> AdminOverviewData(
                users.size, users.count { it.isVip }, users.sumOf { it.anniversaries.size }, 0, 0, cards.count { !it.isUsed }
            )
            "admin_users" -> users.map {
                AdminUserItem(it.id, it.email, it.nick, it.isVip, it.vipText, 0, FREE_SENDS, it.createdAt, it.lastLogin)
            }
            "admin_quotes" -> quotes
            "admin_quote_add" -> null.also { quotes += AdminQuoteItem(nextId++, json.text("content").ifEmpty { refuse("语录内容不能为空") }) }
            "admin_quote_delete" -> if (!quotes.removeIf { it.id == query["id"]?.toLongOrNull() }) refuse("语录不存在") else null
            "admin_cards" -> cards
            "admin_card_add" -> {
                val type = json.text("type")
                val count = json.get("count")?.asInt ?: 0
                if (type !in cardDays) refuse("未知的卡类型")
                if (count !in 1..100) refuse("数量须在 1 到 100 之间")
                List(count) {
                    val code = UUID.randomUUID().toString().replace("-", "").take(10).uppercase()
                    AdminCardItem(nextId++, code, type, createdAt = now())
                }.also { cards += it }
            }
            else -> refuse("未知操作")
        }
    }

    private fun overview(me: User): OverviewData {
        val today = LocalDate.now()
        val next = me.anniversaries.map { a ->
            val d = LocalDate.parse(a.date)
            val thisYear = d.withYear(today.year)
            val at = if (thisYear.isBefore(today)) d.withYear(today.year + 1) else thisYear
            NextAnniversary(a.id, a.title, a.date, ChronoUnit.DAYS.between(today, at).toInt(), "$at")
        }.minByOrNull { it.days }
        return OverviewData(
            me.startDate?.toString(), me.startDate?.let { ChronoUnit.DAYS.between(it, today).toInt() } ?: 0,
            me.partner?.nick ?: me.partnerName, me.bindCode, next, quotes.lastOrNull()?.content, null,
            me.mailEnabled, me.mailTime,
            UserInfo(me.nick, me.email, null, me.isVip, me.vipUntil?.toString(), me.vipText, FREE_SENDS, 0, me.createdAt)
        )
    }

    private fun auth(user: User): AuthData {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return AuthData(token, user.id, user.nick, user.email)
    }

    private fun JsonObject.text(key: String, trim: Boolean = true): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.let { if (trim) it.trim() else it } ?: ""

    private fun date(text: String) = runCatching { LocalDate.parse(text) }.getOrNull() ?: refuse("日期格式应为 yyyy-MM-dd")

    private fun time(text: String) = runCatching { LocalTime.parse(text) }.getOrNull()?.toString() ?: refuse("时间格式应为 HH:mm")

    private fun refuse(msg: String): Nothing = throw Refused(1, msg)

    private companion object {
        const val FREE_SENDS = 3

        fun now() = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString().replace('T', ' ')
    }
}
