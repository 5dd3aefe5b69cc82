/*
 * Abstract item decoration that asks subclasses for a spacing and a column count.
 */
package com.huawei.fastapp

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractRecyclerDecoration : RecyclerView.ItemDecoration() {
    abstract fun getSpacing(): Int

    abstract fun getColumnCount(): Int
}
