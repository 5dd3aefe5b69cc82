/*
 * Frame layout that holds one TextareaEditText and exposes it through getEditText.
 */
package com.huawei.fastapp.webapp.component.textcomponent.textarea;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.fastapp.InputEventSink;
import com.huawei.fastapp.PageEventListener;

public class EditTextWrapper extends FrameLayout {

    public EditTextWrapper(Context context) {
        super(context);
    }

    public TextareaEditText editText;

    public EditTextWrapper(Context context, InputEventSink inputHelper, PageEventListener eventSender) {
        super(context);
        editText = new TextareaEditText(inputHelper.getInstance().getContext(), inputHelper, eventSender);
        // Adds the text area at a fixed layout size of 2000 by 2000 pixels. The one-argument
        // constructor adds no child and leaves editText null.
        this.addView(editText, 2000, 2000);
    }

    public TextareaEditText getEditText() {
        return editText;
    }

}
