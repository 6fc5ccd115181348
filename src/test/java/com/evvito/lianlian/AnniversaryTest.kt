/*
 * UI test of the anniversary tab. A month-13 date is refused with the format message, and a date
 * three days ahead, two years back, then saves as the together type with 3 days left. The entry's
 * title and type are edited, and a confirmed delete removes it.
 */
package com.evvito.lianlian

import androidx.compose.ui.test.onAllNodesWithText
import java.time.LocalDate
import org.junit.Test

class AnniversaryTest : AppTestBase() {
    @Test fun addEditAndDeleteWithConfirmation() {
        register()
        click("纪念日")
        waitFor("添加")
        click("添加")
        type("标题", "相识纪念")
        type("日期 (yyyy-MM-dd)", "2024-13-01")
        click("保存")
        waitFor("日期格式应为 yyyy-MM-dd")
        val date = LocalDate.now().plusDays(3).minusYears(2)
        type("日期 (yyyy-MM-dd)", "$date")
        click("保存")
        waitFor("在一起 · $date")
        waitFor("3")
        click("相识纪念")
        type("标题", "初次相识")
        click("生日")
        click("保存")
        waitFor("生日 · $date")
        click("删除")
        click("确认删除")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("初次相识").fetchSemanticsNodes().isEmpty() }
    }
}
