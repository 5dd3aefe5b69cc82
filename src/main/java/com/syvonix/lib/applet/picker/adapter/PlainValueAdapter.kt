/*
 * Returns a PickerItem's text unchanged, with no locale handling.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.picker.model.PickerItem

class PlainValueAdapter : a_2<PickerItem>() {
    override fun b(t: PickerItem): Any {
        return t.text
    }
}
