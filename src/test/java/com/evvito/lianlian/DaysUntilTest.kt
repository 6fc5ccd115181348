/*
 * Unit test of daysUntil with today fixed at 2026-06-15. The same month and day gives 0, the day
 * before wraps round to 364, and text that is not a date gives null.
 */
package com.evvito.lianlian

import com.evvito.lianlian.ui.screens.daysUntil
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DaysUntilTest {
    private val today = LocalDate.of(2026, 6, 15)

    @Test fun countsToTheNextOccurrence() {
        assertEquals(0, daysUntil("2020-06-15", today))
        assertEquals(5, daysUntil("2019-06-20", today))
        assertEquals(364, daysUntil("2019-06-14", today))
        assertNull(daysUntil("六月十五", today))
    }
}
