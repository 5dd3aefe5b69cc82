/*
 * A mutable integer width and height with area and emptiness checks. The getters read this class's
 * own fields, which the setters change.
 */
package com.syvonix.lib.applet.utils

class IntegerSize(width: Int, height: Int) : AbstractSize<Int>(width, height) {

    private var width: Int = width

    private var height: Int = height


    fun setHeight(height: Int) {
        this.height = height
    }

    override fun getHeight(): Int {
        return height
    }

    override fun getWidth(): Int {
        return width
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    override fun getArea(): Int {
        return getWidth() * getHeight()
    }

    override fun isEmpty(): Boolean {
        // A size is empty when either side is zero, so 0 by 5 is empty.
        return (getWidth() == 0 || getHeight() == 0)
    }
}
