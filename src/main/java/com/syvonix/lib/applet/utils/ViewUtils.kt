/*
 * Two View helpers: an ancestor search for scrolling containers and a layout-direction check.
 */
package com.syvonix.lib.applet.utils

import android.view.View
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/**
 * Returns the nearest ancestor that is one of the listed scrolling containers. Without one, it
 * climbs to the first parent that is not a View, or returns null for a detached view.
 */
internal fun findNonScrollParent(view: View): ViewParent? {
    val parent = view.parent
    return when (parent) {
        is ScrollView,
        is HorizontalScrollView,
        is ViewPager,
        is AbsListView,
        is RecyclerView,
        is NestedScrollView -> parent
        else -> if (parent is View) {
            findNonScrollParent(parent)
        } else {
            parent
        }
    }
}

/**
 * 是否是从左到右的排列方式
 */
internal fun View.isLtr(): Boolean {
    return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
}
