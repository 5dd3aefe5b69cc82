/*
 * A main dispatcher's toString reports Dispatchers.Main or Dispatchers.Main.immediate when it is
 * that same instance, otherwise its class name and hex address.
 */
package com.huawei.fastapp

import kotlinx.coroutines.InternalCoroutinesApi

abstract class MainDispatcher : CoroutineDispatcher2() {
        abstract fun immediate(): MainDispatcher

	@InternalCoroutinesApi
        fun  describeMain():String?{
		val main = Dispatchers.Main
		return when {
			this === main 				-> "Dispatchers.Main"
			// If immediate() throws UnsupportedOperationException, the result is null, so this
			// identity check just fails.
			this === (try { main.immediate() } catch (e: UnsupportedOperationException) { null }) 		-> "Dispatchers.Main.immediate"
			else 					-> null
		}
	}

	override fun limitedParallelism(parallelism: Int): CoroutineDispatcher2 {
                ParallelismChecker.checkParallelism(parallelism)
                // Once the check passes, this same dispatcher is returned.
                return this
	}

	override fun toString(): String{
		return describeMain() ?: "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}"
	}
}
