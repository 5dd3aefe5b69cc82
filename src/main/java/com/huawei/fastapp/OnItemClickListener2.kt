/*
 * Callback for a click on a list item, given its view and position.
 */
package com.huawei.fastapp

import android.view.View

interface OnItemClickListener2 {
    fun onItemClick(view: View?, position: Int)
}
