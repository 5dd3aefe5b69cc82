/*
 * Holds an immutable float width and height with a derived area; instances compare by value and
 * print as Size(...).
 */
package com.syvonix.lib.applet.utils

open class FloatSize(val width: Float, val height: Float) : Measurable<Float> {

    val area: Float = width * height

    init {
        if (width != 0.0f) {
            height
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is FloatSize) {
            return width == other.width && height == other.height
        }
        return false
    }

    override fun hashCode(): Int {
        // Area is the product of width and height, so including it in the hash still gives equal
        // sizes equal hashes.
        return (width.hashCode() * 31 + height.hashCode()) * 31 + area.hashCode()
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

}
