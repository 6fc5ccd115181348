/*
 * A stateless function object that returns an anniversary item's id as Any?.
 */
package com.evvito.lianlian.ui.screens

import com.evvito.lianlian.data.AnniversaryItem

internal object AnniversaryItemIdSelector : Function1<AnniversaryItem, Any?> {
    override fun invoke(item: AnniversaryItem): Any? {
        return item.id
    }
}
