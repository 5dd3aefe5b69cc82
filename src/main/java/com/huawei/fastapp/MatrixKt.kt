package com.huawei.fastapp

import android.graphics.Matrix

/**
 * Creates a [Matrix] that represents the given rotation in degrees, pivoted around the given px and
 * py coordinates.
 */
public fun createRotationMatrix(
    degrees: Float,
    px: Float = 0f,
    py: Float = 0f
): Matrix = Matrix().apply { setRotate(degrees, px, py) }

/**
 * Creates a [Matrix] that represents the given scale in x and y directions.
 */
public fun createScaleMatrix(
    sx: Float = 1f,
    sy: Float = 1f
): Matrix = Matrix().apply { setScale(sx, sy) }

/**
 * Concatenates a [m] matrix to `this` one, and returns a new resulting [Matrix], leaving the
 * operands unmodified.
 */
public fun Matrix.concatenate(m: Matrix): Matrix = Matrix(this).apply { preConcat(m) }

/**
 * Creates a [Matrix] that represents the given translation in x and y directions.
 */
public fun createTranslationMatrix(
    tx: Float = 0f,
    ty: Float = 0f
): Matrix = Matrix().apply { setTranslate(tx, ty) }

/**
 * Returns a [FloatArray] containing the 9 values of this 3x3 [Matrix].
 */
public val Matrix.values: FloatArray
    get() = FloatArray(9).apply { getValues(this) }
