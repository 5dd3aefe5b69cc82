/*
 * Copies the shader's local matrix, lets block modify the copy, then sets it back.
 */
package com.huawei.fastapp

import android.graphics.Matrix
import android.graphics.Shader

inline fun Shader.updateLocalMatrix(block: Matrix.() -> Unit) {
    val matrix = Matrix()
    getLocalMatrix(matrix)
    matrix.block()
    setLocalMatrix(matrix)
}
