/*
 * Callable object that writes each received value into the target mediator.
 */
package com.huawei.fastapp

import androidx.lifecycle.MediatorLiveData as BaseLiveDataMediator

class SwitchMapTargetSetter<Y>(val target: BaseLiveDataMediator<Y?>) : (Y?) -> Unit {
    override fun invoke(arg: Y?) {
        target.value = arg
    }
}
