/*
 * Returns each PickerItem's text run through DateHelper.localizeDate with the stored Activity,
 * which rewrites date labels when the configured locale is not Chinese.
 */
package com.syvonix.lib.applet.picker.adapter

import android.app.Activity
import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.picker.model.PickerItem
import com.syvonix.lib.applet.picker.datetime.DateHelper

class LocalizedDateAdapter(
    private val activity: Activity
) : a_2<PickerItem>() {
    override fun b(t: PickerItem): Any {
        return DateHelper.localizeDate(activity, t.text)
    }
}
