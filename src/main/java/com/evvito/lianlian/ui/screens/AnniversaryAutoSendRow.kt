/*
 * Draws the auto-send setting as a single row: a bold title with a smaller, muted note beneath it,
 * and a switch that reads and writes the autoSend state through readEditorAutoSend and
 * setEditorAutoSend.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.AnniversaryAutoSendRow(autoSend: MutableState<Boolean>) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the switch leaves, which pins the switch
        // to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("自动发邮件", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            Text("到期由服务器定时发送（VIP 功能）", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The toggle callback is remembered without keys, so it keeps writing to the first
        // autoSend state passed in.
        Switch(
            checked = readEditorAutoSend(autoSend),
            onCheckedChange = remember<(Boolean) -> Unit> { { setEditorAutoSend(autoSend, it) } }
        )
    }
}
