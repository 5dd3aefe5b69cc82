/*
 * Shows a single-column wheel picker in a dialog, using a "range" array of strings as the items
 * and a "value" index as the starting position. onParseAttribute stores both; show loads them into
 * a number picker, creates the dialog once and reuses it. The value-change listener keeps
 * selectedIndex up to date, OK sends a "change" event carrying that index, and Cancel, like any
 * other cancel of the dialog, sends "cancel" through the dialog's cancel listener.
 */
package com.huawei.ascf.components.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.IUICallback;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPicker extends PickerBase {
    private Dialog dialog;
    private HwAdvancedNumberPicker numberPicker;
    /**
     * Starting index from the "value" attribute; the wheel overwrites it with each new position.
     */
    private int selectedIndex;
    private String[] displayedValues;

    private HwAdvancedNumberPicker.OnValueChangeListener valueChangeListener;
    private DialogInterface.OnCancelListener cancelListener;

    public TextPicker(Activity activity, String pageId, IUICallback callback) {
        super(activity, pageId, callback);
        initListeners();
    }

    public void show() {

        if (numberPicker == null) {
            return;
        }

        // With no items the picker is reset to an empty range and the dialog is not shown.
        if (displayedValues == null || displayedValues.length <= 0) {
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(0);
            AscfTrace.w("TextPicker", "mRange null");
            return;
        }

        // 由于有可能正在显示Dialog，换取新的显示值，所以需要先抹掉前面残留的值
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(displayedValues.length - 1);
        numberPicker.setDisplayedValues(displayedValues);

        // 此处需要注意对于范围的判断，有可能会导致奔溃
        int rangeLength = displayedValues.length;
        // An index past the end is reset to 0; with 3 items, an index of 5 starts the wheel on the
        // first item.
        if (selectedIndex >= rangeLength) {
            AscfTrace.w("TextPicker", "mSelectedIndex>=rangeLength");
            selectedIndex = 0;
        }

        // 去除滚轮循环
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(selectedIndex);
        numberPicker.setOnValueChangedListener(valueChangeListener);
        // The dialog is built once around the same numberPicker; later shows only refresh the
        // picker and show the same dialog again.
        if (dialog == null) {
            dialog = DialogUtil
                    .createDialogBuilder(activity)
                    .setView(numberPicker)
                    .setPositiveButton(android.R.string.ok,
                            (dialog1, which) -> onPositiveClick(dialog1, which))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog1, which) -> onNegativeClick(dialog1, which)).create();
        }

        // The cancel listener is set again on each show, so any cancel of the dialog ends in a
        // "cancel" event.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    private void initListeners() {
        this.valueChangeListener = new HwAdvancedNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                // The latest wheel position becomes the index sent by the next "change" event.
                selectedIndex = newVal;
            }
        };
        this.cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dispatchEvent("cancel");
            }
        };

        // The picker is created along with the listeners, so it exists before any show call.
        this.numberPicker = new HwAdvancedNumberPicker(activity);
    }

    public String[] parseValues(Object object) {
        if (!(object instanceof JSONArray)) {
            // A non-array range yields an empty array, so show reports no items.
            return new String[]{};
        }
        JSONArray jsarray = (JSONArray) object;
        int length = jsarray.length();

        String[] values = new String[length];
        for (int i = 0; i < length; i++) {
            try {
                values[i] = jsarray.getString(i);
            } catch (JSONException e) {
                AscfTrace.e("TextPicker", "items get string failed: " + e.getMessage());
            }
        }
        return values;
    }

    @Override
    protected boolean onParseAttribute(String name, Object value) {
        switch (name) {
            case "range":
                setValues(parseValues(value));
                break;
            case "value":
                setSelectedIndex(Attributes.toInt(value));
                break;
            default:
                AscfTrace.w("TextPicker", "receive not support attr: " + name);
                break;
        }
        return true;
    }

    public void setValues(String[] values) {
        displayedValues = values;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // The listener is set in the constructor, so OK always sends "change" with the current
        // selectedIndex.
        if (this.valueChangeListener != null) {
            dispatchEvent("change");
        }
    }

    private static void onNegativeClick(DialogInterface dialog, int which) {
        // Cancelling, rather than dismissing, triggers the dialog's OnCancelListener, which sends
        // the "cancel" event.
        dialog.cancel();
    }

    private void dispatchEvent(String type) {
        // Only "change" and "cancel" send anything; the change payload holds the numeric index,
        // not the item text.
        if (type.equals("change")) {
            JSONObject jdata = new JSONObject();
            JsonUtil.set(jdata, "value", selectedIndex);
            this.callback.handleEvent(type, jdata, this.pageId);
        }
        if (type.equals("cancel")) {
            this.callback.handleEvent(type, null, this.pageId);
        }
    }
}
