/*
 * Callable object that writes each value it receives straight into the target mediator.
 */
package com.huawei.fastapp

import androidx.lifecycle.MediatorLiveData as BaseLiveDataMediator

class SwitchMapValueSetter<T>(private val target: BaseLiveDataMediator<T?>) : (T?) -> Unit {
    override fun invoke(arg: T?) {
        target.value = arg
    }
}
