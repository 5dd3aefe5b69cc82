package com.huawei.fastapp.api.view.section

import android.content.Context
import android.view.MotionEvent
import com.huawei.fastapp.api.view.PercentFlexboxLayout

/**
 * Flexbox layout that turns a finished touch on its children into a click on itself.
 *
 */
class HeaderPercentFlexboxLayout(context: Context?) : PercentFlexboxLayout(context) {

    /**
     * before dispatch or onTouchEvent, it uses onInterceptTouchEvent to check whether this event should be processed
     *
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning true on ACTION_UP makes the children receive ACTION_CANCEL instead, so a tap
        // anywhere inside counts as a click on this layout.
        if (event.action == MotionEvent.ACTION_UP) {
            this.performClick()
            return true
        }
        // 如果是其他事件，则调用父类方法处理事件
        return super.onInterceptTouchEvent(event)
    }
}
