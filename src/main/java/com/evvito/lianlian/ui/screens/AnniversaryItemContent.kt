/*
 * Draws one anniversary row inside a column and reports taps back through three caller-owned
 * states. Tapping the row writes the item into editing and raises showEditor, while tapping the
 * trailing text only writes it into deleting. The middle column stacks the title, a type, date and
 * city subtitle, and an optional auto-send line.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvito.lianlian.data.AnniversaryItem

@Composable
internal fun ColumnScope.AnniversaryItemContent(
    item: AnniversaryItem,
    days: Int?,
    editing: MutableState<AnniversaryItem?>,
    showEditor: MutableState<Boolean>,
    deleting: MutableState<AnniversaryItem?>,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 18.dp, vertical = 16.dp)
            .clickable {
                editing.value = item
                // Both states change in the same handler, so the caller can read editing to know
                // which item to open.
                showEditor.value = true
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A type with no icon entry falls back to the gift emoji; the label lookup below falls
        // back the same way.
        Text(typeIcon[item.type] ?: "🎁", fontSize = 28.sp)
        Spacer(Modifier.width(14.dp))
        // Weight 1f gives this column the leftover width, pushing the day count and delete text to
        // the right edge.
        Column(Modifier.weight(1f)) {
            Text(item.title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            val sub = buildString {
                append(typeLabel[item.type] ?: "其他")
                append(" · ${item.date}")
                // A blank or null city adds nothing, while "Paris" adds " · Paris".
                item.city?.takeIf { it.isNotBlank() }?.let { append(" · $it") }
            }
            Text(sub, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // autoSend is nullable, so null counts as off, and a missing send time shows as 08:00.
            if (item.autoSend == true) {
                Text(
                    "💌 每日 ${item.sendTime ?: "08:00"} 自动发邮件",
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
        // A null days hides the count column entirely.
        if (days != null) {
            Column(horizontalAlignment = Alignment.End) {
                Text(days.toString(), fontSize = 24.sp, fontWeight = FontWeight.Black, color = MaterialTheme.colorScheme.primary)
                Text("天后", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.width(10.dp))
        // Its own clickable takes the tap, so deleting does not also open the editor.
        Text(
            "删除",
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.clickable { deleting.value = item }
        )
    }
}
