/*
 * Runnable that calls E(Unit) on the dispatcher with the continuation as receiver.
 */
package com.huawei.fastapp

class ho6(val dispatcher: i51,
          val continuation: ck0<Unit>) : Runnable {
    override fun run() = with(continuation) { dispatcher.E(Unit) }
}
