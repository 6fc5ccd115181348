@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evvito.lianlian

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The compose test's effect dispatcher, resuming on the main looper as the app's own dispatcher
 * does: a coroutine that waited on DataStore or OkHttp comes back to the main thread, where
 * navigation must run. Delays keep the test clock.
 */
class MainLooperTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (isDispatchNeeded(context)) main.post(block) else scheduler.registerEvent(this, 0, block, context) { false }
    }
}
