package com.huawei.fastapp

import androidx.annotation.CheckResult
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData as BaseLiveDataMediator
import androidx.lifecycle.Observer as LiveDataObserver
import androidx.arch.core.util.Function as ArchFunction

/**
 * Creates a new [LiveData] with the same value as the given `LiveData` but
 * without triggering duplicate updates.
 *
 * @return a [LiveData] that only forwards value change from a source [LiveData].
 */
@MainThread
@CheckResult
@JvmName("distinctUntilChanged")
fun <X> LiveData<X?>.distinctUntilChanged(): LiveData<X?> {
    val outputLiveData = BaseLiveDataMediator<X?>()
    var first = true

    // If the source already has a value, seed the output with it and clear first, so a redelivery
    // of that same value is not re-emitted.
    if (isInitialized) {
        outputLiveData.value = value
        first = false
    }

    // Forwards the first delivery even if null, then only when the value differs by equals; null
    // after null and equal values are dropped.
    outputLiveData.addSource(
        this,
        FunctionObserver(
            function = { value : X? ->
                val current = outputLiveData.value
                if (first || current == null && value != null || current != null && current != value ) {
                    first = false
                    outputLiveData.value = value
                }
            }
        )
    )
    return outputLiveData
}

/**
 * Retrieves a value from LiveData and apply a non-kotlin Function to the value.
 *
 * This method is deprecated.
 * Use `map` function from kotlin instead.
 */
@CheckResult
@MainThread
@JvmName("map")
@Deprecated("Use kotlin functions, instead of outdated arch core Functions", level = DeprecationLevel.HIDDEN)
fun <T, R> LiveData<T?>.mapArch(mapFunction: ArchFunction<T?, R?>) : LiveData<R?> {
    val outputLiveData = BaseLiveDataMediator<R?>()
    outputLiveData.addSource(
        this,
        FunctionObserver(
            function = {
                value -> outputLiveData.value  = mapFunction.apply(value)
            }
        )
    )
    return outputLiveData
}

/**
 * Retrieves a value from LiveData and apply a [transform] function to the value.
 *
 * The function is executed on the main thread.
 *
 * @param transform a function to apply on each value on the original [LiveData]. The funciton is
 * executed on the main thread.
 * @return a LiveData mapping of the original [LiveData].
 */
@CheckResult
@MainThread
@JvmName("map")
fun <X, Y> LiveData<X?>.map(
    transform: (X?) -> Y?
) : LiveData<Y?> {
    val outputLiveData = BaseLiveDataMediator<Y?>()
    // Every source delivery, null included, is transformed and set without deduplication.
    outputLiveData.addSource(
        this,
        FunctionObserver(
            function = { value -> outputLiveData.value = transform(value) }
        )
    )
    return outputLiveData
}

/**
 * Returns a [LiveData] mapped from the input [source] LiveData by applying
 * [switchMapFunction] to each value set on [source].
 *
 * This method is deprecated.
 * Use `switchMap` function from kotlin instead.
 */
@CheckResult
@MainThread
@JvmName("switchMap")
@Deprecated("Use kotlin functions, instead of outdated arch core Functions", level = DeprecationLevel.HIDDEN)
fun <T, R> LiveData<T?>.switchMapArch(switchMapFunction: ArchFunction<T?, LiveData<R>>) : LiveData<R?>{
    val outputLiveData = BaseLiveDataMediator<R?>()
    outputLiveData.addSource(this, object : LiveDataObserver<T?> {

        // Inner LiveData currently attached to the output, or null when none is.
        internal var source: LiveData<R?>? = null

        override fun onChanged(value: T?) {
            val newLiveData = (switchMapFunction.apply(value) as LiveData<R?>?)
            // Same instance returned again: keep the existing subscription instead of detaching
            // and re-adding it.
            if (source === newLiveData) {
                return
            }
            // Detach the previous inner source first so its later values stop reaching the output.
            if (source != null) {
                outputLiveData.removeSource(source as LiveData<R?>)
            }
            source = newLiveData

            // A null result leaves the output holding its last value while following no inner
            // source.
            if(source != null) {
                outputLiveData.addSource(
                    source as LiveData<R?>,
                    FunctionObserver(
                        function = SwitchMapValueSetter(outputLiveData)
                    )
                )
            }

        }
    })
    return outputLiveData
}

/**
 * Returns a [LiveData] mapped from the input [source] LiveData by applying
 * [transform] to each value set on [source].
 */

@CheckResult
@MainThread
@JvmName("switchMap")
fun <X, Y> LiveData<X?>.switchMap(transform: (X?) -> LiveData<Y?>) : LiveData<Y?> {
    val outputLiveData = BaseLiveDataMediator<Y?>()
    outputLiveData.addSource(this, object : LiveDataObserver<X?> {

        // Inner LiveData currently attached to the output, or null when none is.
        internal var source: LiveData<Y?>? = null

        override fun onChanged(value: X?) {
            val newLiveData = transform(value)
            // Same instance returned again: keep the existing subscription instead of detaching
            // and re-adding it.
            if (source === newLiveData) {
                return
            }
            // Detach the previous inner source first so its later values stop reaching the output.
            if (source != null) {
                outputLiveData.removeSource(source as LiveData<Y?>)
            }
            source = newLiveData
            // A null result leaves the output holding its last value while following no inner
            // source.
            source?.let {
                outputLiveData.addSource(
                    it,
                    FunctionObserver(
                        function = SwitchMapTargetSetter(outputLiveData)
                    )
                )
            }
        }
    })
    return outputLiveData
}
