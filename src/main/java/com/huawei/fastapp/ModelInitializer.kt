/*
 * Pairs a `ViewModel` class with a function that builds an instance of it from `CreationExtras`.
 */
package com.huawei.fastapp

import androidx.annotation.AnyThread
import androidx.annotation.NonNull
import androidx.lifecycle.ViewModel as ViewModel2
import androidx.lifecycle.viewmodel.CreationExtras

@AnyThread
class ModelInitializer<T : ViewModel2>(
    @NonNull val clazz: Class<T>,
    @NonNull val initializer: Function1<CreationExtras, T>
)
