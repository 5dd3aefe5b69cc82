/*
 * Maps an item by runtime type to its text (LinkageModel, PickerTextItem), its code
 * (PickerCodeItem) or, for anything else, an empty string.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.picker.model.LinkageModel

class LabelAdapter : a_2<Any>() {
    override fun b(t: Any): Any {
        return when (t) {
            is LinkageModel -> t.text
            is LinkageModel.PickerTextItem -> t.text
            is LinkageModel.PickerTextItem.PickerCodeItem -> t.code
            else -> ""
        }
    }
}
