package com.huawei.fastapp

import androidx.lifecycle.Observer as LiveDataObserver

class FunctionObserver<T>(private val function: (value: T?) -> Unit) : LiveDataObserver<T?> {

    override fun onChanged(value: T?) {
        function(value)
    }

    /**
     * Observers wrapping the same function compare equal, and hashCode matches that rule.
     */
    override fun equals(other: Any?): Boolean {
        return (other is FunctionObserver<*> && function == other.function)
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
