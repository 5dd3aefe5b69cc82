/*
 * A ViewPager that catches IllegalArgumentException from the base interception logic and returns
 * false instead, so the exception never leaves this method.
 */
package com.huawei.fastapp.album.widget.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class FixViewPager :ViewPager{
    constructor(context: Context?) :super(context!!)
    constructor(context:Context?, attrs: AttributeSet?) :super(context!!,attrs)

    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        // Stays false if the base call throws, so the pager does not intercept that event.
        var result = false
        try {
            result = super.onInterceptTouchEvent(motionEvent)
        } catch (t: IllegalArgumentException) {
        }
        return result
    }
}
