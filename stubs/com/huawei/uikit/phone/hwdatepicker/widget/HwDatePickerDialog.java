// Stand-in for the maker's UI kit widget (outside code): the plain Android widget it extends.
package com.huawei.uikit.phone.hwdatepicker.widget;

import android.content.Context;
import android.widget.DatePicker;

public class HwDatePickerDialog extends com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog {
    public HwDatePickerDialog(Context context, int themeResId, OnButtonClickCallback callback,
        DatePicker.OnDateChangedListener dateChangedListener) {
        super(context, themeResId, callback, dateChangedListener);
    }
}
