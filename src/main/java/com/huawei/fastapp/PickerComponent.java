/*
 * A picker component that shows a list of strings in a NumberPicker inside an OK/Cancel dialog and
 * reports the choice back as events. The "range" attribute sets the strings and "value" sets the
 * selected index. show copies both into the picker, and scrolling updates selectedIndex. OK fires
 * "changeInside" with that index, and cancelling fires "cancelInside". The picker is built once in
 * the constructor and the dialog on the first show, and both are reused afterwards.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;

public class PickerComponent extends BaseComponent {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    /**
     * Labels from the range attribute. When this is null or empty, show opens no dialog.
     */
    public String[] items;
    public NumberPicker picker;
    /**
     * Zero-based index into items; it is not checked against items until show.
     */
    public int selectedIndex;
    public NumberPicker.OnValueChangeListener valueChangeListener;

    public PickerComponent(Context context, String id, ComponentInfo componentInfo) {
        super(context, id, componentInfo);
        initListeners();
    }

    public static int setSelectedIndex(PickerComponent pickerComponent, int number) {
        pickerComponent.selectedIndex = number;
        return number;
    }

    public static void dispatchEvent(PickerComponent pickerComponent, String event) {
        pickerComponent.sendEvent(event);
    }

    public static NumberPicker.OnValueChangeListener getValueChangeListener(PickerComponent pickerComponent) {
        return pickerComponent.valueChangeListener;
    }

    private void initListeners() {
        valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int number, int number2) {
                // The new value is an index into items, because show starts the range at 0.
                // Scrolling alone therefore updates selectedIndex before OK is pressed.
                setSelectedIndex(PickerComponent.this, number2);
            }
        };
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs for the Cancel button and for any other cancel of the dialog, such as the
                // back key.
                dispatchEvent(PickerComponent.this, "cancel");
            }
        };
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(393216);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // Any other key is ignored but still reported as handled.
        if ("range".equals(key)) {
            setItems(parseItems(value));
        } else if ("value".equals(key)) {
            setValue(Attributes.getInt(null, value));
        }
        return true;
    }

    @Override
    public void show() {
        if (picker != null && items != null && items.length > 0) {
            // Displayed values are cleared first, so the old labels never have to fit the new
            // range while the minimum and maximum change.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(items.length - 1);
            picker.setDisplayedValues(items);
            int length = items.length;
            // Example: with three items and selectedIndex 5, the index falls back to 0. A negative
            // index is not reset here.
            if (selectedIndex >= length) {
                selectedIndex = 0;
            }
            picker.setWrapSelectorWheel(false);
            picker.setValue(selectedIndex);
            picker.setOnValueChangedListener(valueChangeListener);
            // Built once and then reused, so later shows only refresh the picker that is already
            // the dialog's view.
            if (dialog == null) {
                dialog = new AlertDialog.Builder(context).setView(picker)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getValueChangeListener(PickerComponent.this) != null) {
                                    // Sends the index from the last scroll, or the value set
                                    // before showing if nothing was scrolled.
                                    dispatchEvent(PickerComponent.this, "change");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling rather than dismissing makes this button fire the
                                // cancel event as well.
                                dialog.cancel();
                            }
                        })
                        .create();
            }
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
            adjustDialog(dialog);
        } else if (picker != null) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
        }
    }

    public final void sendEvent(String event) {
        // Only "change" and "cancel" produce events. The change payload is {"detail": {"value":
        // selectedIndex}}.
        if (event.equals("change")) {
            JSONObject pickerObject = new JSONObject();
            pickerObject.put("value", selectedIndex);
            JSONObject detailObject = new JSONObject();
            detailObject.put("detail", pickerObject);
            componentInfo.fireEvent("changeInside", detailObject, componentId);
        }
        if (event.equals("cancel")) {
            componentInfo.fireEvent("cancelInside", null, componentId);
        }
    }

    public final String[] parseItems(Object items) {
        if (!(items instanceof JSONArray)) {
            // A value that is not a JSON array yields an empty array, which makes show open no
            // dialog.
            return new String[0];
        }
        JSONArray itemsArray = (JSONArray) items;
        int len = itemsArray.size();
        String[] array = new String[len];
        int i = 0;
        while (i < len) {
            try {
                array[i] = itemsArray.getString(i);
            } catch (JSONException e) {
                Log.e("picker", "items get string failed.");
            }
            i++;
        }
        return array;
    }

    public final void adjustDialog(Dialog dialog2) {
        if (dialog2 instanceof AlertDialog) {
            DialogUtils.applyStyle((AlertDialog) dialog2);
        }
    }

    public void setItems(String[] itemsArray) {
        items = itemsArray;
    }

    public void setValue(int value) {
        selectedIndex = value;
    }
}
