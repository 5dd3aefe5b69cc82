package com.huawei.fastapp

import androidx.annotation.AnyThread
import androidx.annotation.NonNull

/**
 * Pairs a ViewModel2 class with the function that builds it from CreationExtras.
 */
@AnyThread
class ModelInitializer<T : ViewModel2>(
    @NonNull val clazz: Class<T>,
    @NonNull val initializer: Function1<CreationExtras, T>
)
