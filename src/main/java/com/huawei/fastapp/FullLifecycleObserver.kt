/*
 * Declares one callback for each lifecycle stage, from create to destroy, each receiving a
 * LifecycleOwner; also extends Marker5.
 */
package com.huawei.fastapp

import androidx.lifecycle.LifecycleOwner

interface FullLifecycleObserver : Marker5 {
    fun onCreate(owner: LifecycleOwner)
    fun onStart(owner: LifecycleOwner)
    fun onResume(owner: LifecycleOwner)
    fun onPause(owner: LifecycleOwner)
    fun onStop(owner: LifecycleOwner)
    fun onDestroy(owner: LifecycleOwner)
}
