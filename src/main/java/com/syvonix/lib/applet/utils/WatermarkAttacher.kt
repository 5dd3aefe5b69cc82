/*
 * Runnable, posted by WatermarkUtils, that adds the watermark view to its group and, outside
 * component mode, keeps it above children added later.
 */
package com.syvonix.lib.applet.utils

import android.view.View
import android.view.ViewGroup

internal class WatermarkAttacher(
    private val group: ViewGroup,
    private val view: View,
    private val params: ViewGroup.LayoutParams,
    private val isComponent: Boolean
) : Runnable {
    override fun run() {
        // 容器中已有子View后再添加水印
        if (group.childCount < 1) return
        // The factory's own layout params win; the passed ones apply only when the view has none.
        if (view.layoutParams == null) {
            group.addView(view, params)
        } else {
            group.addView(view)
        }

        // This replaces any hierarchy listener already set on group.
        if (!isComponent) group.setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                // 检测到有新View添加进来后，水印被挡住了，再次添加到最顶部
                if (group.indexOfChild(view) != -1) {
                    view.bringToFront()
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
    }
}
