/*
 * A no-argument callback that opens the editor for a new entry: it first clears the item being
 * edited, then shows the editor.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.AnniversaryItem

internal class AnniversaryEditorOpener(private val editing: MutableState<AnniversaryItem?>, private val showEditor: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setEditingItem(editing, null)
        setShowEditor(showEditor, true)
    }
}
