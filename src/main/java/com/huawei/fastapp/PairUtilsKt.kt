/*
 * Converts between android.util.Pair, ParseResult and kotlin.Pair, and reads their components
 * through getter-style extensions.
 */
package com.huawei.fastapp

import android.annotation.SuppressLint
import android.util.Pair

/**
 * Suppresses the lint warning about the unknown nullness of the generic return type.
 */
@SuppressLint("UnknownNullness")
fun <F, S> Pair<F, S>.getFirst(): F = first

/**
 * ParseResult's success serves as its first component, and value serves as its second.
 */
@SuppressLint("UnknownNullness")
fun <F, S>ParseResult<F, S>.holderFirst(): F = success

@SuppressLint("UnknownNullness")
fun <F, S>Pair<F, S>.getSecond(): S = second

@SuppressLint("UnknownNullness")
fun <F, S>ParseResult<F, S>.holderSecond(): S = value

fun <F, S>kotlin.Pair<F, S>.toAndroidPair(): Pair<F, S> {
    return Pair(this.first, this.second)
}

fun <F, S>kotlin.Pair<F, S>.toAndroidHolder(): ParseResult<F, S> {
    return ParseResult(this.first, this.second)
}

fun <F, S> Pair<F, S>.toKotlinPair(): kotlin.Pair<F, S> = kotlin.Pair(first, second)

fun <F, S> ParseResult<F, S>.toKotlinPair(): kotlin.Pair<F, S> = kotlin.Pair(success, value)
