/*
 * Returns a PickerItem's text after TimeHelper.stripTimeSuffix, which drops a trailing 时 or 分 when
 * the configured locale is not Chinese.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.picker.model.PickerItem
import com.syvonix.lib.applet.picker.datetime.TimeHelper

class TimeLabelAdapter : a_2<PickerItem>() {
    override fun b(t: PickerItem): Any {
        return TimeHelper.stripTimeSuffix(t.text)
    }
}
