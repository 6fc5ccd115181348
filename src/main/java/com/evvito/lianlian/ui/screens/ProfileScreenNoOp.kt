/*
 * A callback that does nothing, for places that need a no-argument action.
 */
package com.evvito.lianlian.ui.screens

object ProfileScreenNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
