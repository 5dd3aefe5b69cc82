package com.syvonix.lib.applet.utils

/** A width and height; two sizes are equal when both match. */
open class AbstractSize<T : Number>(private val width: T, private val height: T) {

    open fun getWidth(): T = width

    open fun getHeight(): T = height

    open fun getArea(): Number = getWidth().toDouble() * getHeight().toDouble()

    open fun isEmpty(): Boolean = getWidth().toDouble() == 0.0 || getHeight().toDouble() == 0.0

    override fun equals(other: Any?): Boolean =
        other is AbstractSize<*> && other.getWidth() == getWidth() && other.getHeight() == getHeight()

    override fun hashCode(): Int = 31 * getWidth().hashCode() + getHeight().hashCode()

    override fun toString(): String = "${getWidth()}x${getHeight()}"
}
