/*
 * Packs the coroutine scope, the relogin callback and the loading, error and list states into a
 * no-argument callback, so each call reruns reloadAnniversaries with the same captured objects.
 */
package com.evvito.lianlian.ui.screens

import androidx.compose.runtime.MutableState
import com.evvito.lianlian.data.AnniversaryItem
import kotlinx.coroutines.CoroutineScope

internal class AnniversaryReloader(private val scope: CoroutineScope, private val onNeedRelogin: Function0<Unit>, private val loading: MutableState<Boolean>, private val error: MutableState<String?>, private val list: MutableState<List<AnniversaryItem>>) : Function0<Unit> {
    override fun invoke() {
        reloadAnniversaries(scope, onNeedRelogin, loading, error, list)
    }
}
