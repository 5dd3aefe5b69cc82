package com.syvonix.lib.applet.utils

/** A size in whole pixels. */
class Size(width: Int, height: Int) : AbstractSize<Int>(width, height)
