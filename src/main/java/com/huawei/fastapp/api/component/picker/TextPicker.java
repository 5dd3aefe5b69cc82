/*
 * Shows a list of strings in a NumberPicker dialog that opens when the host text view is tapped,
 * and reports the chosen index and item as component events. setAttribute stores the "range"
 * strings and the "selected" index. show() sets the picker's bounds, labels and value from that
 * state, builds one AlertDialog the first time and reuses it afterwards. Registering "change"
 * installs a listener that tracks the scrolled index in mSelectedIndex, and OK fires "change" from
 * that index. Registering "cancel" makes cancelling the dialog fire "cancel". show() does nothing
 * until createViewImpl has created the NumberPicker.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * TextPicker
 *
 */
public class TextPicker extends Picker {
    private static final String TAG = "TextPicker";
    private DialogInterface.OnCancelListener mOnCancelListener;
    private Dialog mDialog;
    private NumberPicker mNumberPicker;
    private int mSelectedIndex;
    private String[] mRange;
    private NumberPicker.OnValueChangeListener mOnValueChangeListener;

    /**
     * TextPicker constructor
     *
     * @param instance QASDKInstance
     * @param ref ref
     * @param parent parent container
     */
    public TextPicker(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Turns a JSONArray into a String array of the same size, e.g. ["a","b"] becomes {"a","b"}.
     * Any other value gives an empty array, which show() treats as an empty range. An element
     * whose getString fails is logged and stays null in its slot.
     */
    private String[] items(Object value) {
        String[] items;
        if (!(value instanceof JSONArray)) {
            items = new String[0];
        } else {
            JSONArray cast = (JSONArray) value;
            int size = cast.size();
            items = new String[size];
            int index = 0;
            while (index < size) {
                try {
                    items[index] = cast.getString(index);
                } catch (JSONException expt) {
                    FastAppLog.error("picker", "items get string failed.");
                }
                index++;
            }
        }
        return items;
    }

    /**
     * Listeners set here only take effect at the next show(), which attaches them to the picker
     * and dialog. "click" needs no listener, because the host view's click handler always opens
     * the picker.
     */
    @Override
    public boolean addEvent(String type) {
        if ("change".equals(type)) {
            mOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only records the index. The "change" event itself is fired by the OK button.
                    mSelectedIndex = newVal;
                }
            };
            return true;
        } else if ("click".equals(type)) {
            return true;
        } else if ("cancel".equals(type)) {
            mOnCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    eventCallBack("cancel");
                }
            };
            return true;
        } else {
            FastAppLog.debug(TAG,"Other cases.");
            return super.addEvent(type);
        }
    }

    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView hostView = super.createViewImpl();
        // show() returns early while this picker is null, so the dialog can open only after the
        // view exists.
        mNumberPicker = new NumberPicker(mContext);
        hostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextPicker.this.show();
            }
        });
        // Keeps the picker's inner text field from taking focus, so values are picked by scrolling
        // rather than by typing.
        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return hostView;
    }

    @Override
    public boolean removeEvent(String type) {
        if ("change".equals(type)) {
            mOnValueChangeListener = null;
            return true;
        } else if ("click".equals(type)) {
            return true;
        } else if (type.equals("cancel")) {
            mOnCancelListener = null;
            return true;
        } else {
            FastAppLog.debug(TAG,"Other cases.");
            return super.removeEvent(type);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("range".equals(key)) {
            setRange(items(value));
            return true;
        } else if ("selected".equals(key)) {
            // The index is not checked here. A value past the end of the range is reset to 0 when
            // show() runs.
            setSelectedIndex(Attributes.getInt(getInstance(), value, 0));
            return true;
        } else {
            FastAppLog.debug(TAG,"Other cases.");
            return super.setAttribute(key, value);
        }
    }

    /**
     * set range
     *
     * @param rangeProp rangeProp
     */
    public void setRange(String[] rangeProp) {
        this.mRange = rangeProp;
    }

    /**
     * set selected range
     *
     * @param selectedProp selectedProp
     */
    public void setSelectedIndex(int selectedProp) {
        this.mSelectedIndex = selectedProp;
    }

    @Override
    public void show() {
        if (mNumberPicker == null) {
            return;
        }
        // With no items, the picker is reduced to a single slot 0 and no dialog is shown.
        if (mRange == null || mRange.length <= 0) {
            mNumberPicker.setDisplayedValues(null);
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(0);
            FastAppLog.error(TAG,"mRange null");
            return;
        }
        // The old labels are cleared before the bounds change, and the new labels are set only
        // afterwards. This keeps the label array and the 0..length-1 range from disagreeing while
        // either one changes, e.g. when going from 2 items to 5.
        mNumberPicker.setDisplayedValues(null);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mRange.length - 1);
        mNumberPicker.setDisplayedValues(mRange);
        int rangeLength = mRange.length;
        if (mSelectedIndex >= rangeLength) {
            FastAppLog.error(TAG,"mSelectedIndex>=rangeLength");
            mSelectedIndex = 0;
        }
        mNumberPicker.setValue(mSelectedIndex);
        // Reattached on every show, so a "change" handler added or removed since the last show
        // applies now. A null listener detaches it.
        mNumberPicker.setOnValueChangedListener(mOnValueChangeListener);

        // The dialog is built once around mNumberPicker. Later calls reuse it and only refresh the
        // cancel listener, direction and button colours.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setView(mNumberPicker)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "change" fires only while a change handler is registered. It reports
                            // mSelectedIndex as last set by scrolling.
                            if (mOnValueChangeListener != null) {
                                eventCallBack("change");
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() rather than dismiss() runs the OnCancelListener, so this
                            // button goes down the same "cancel" path as a back press.
                            dialog.cancel();
                        }
                    })
                    .create();
        }
        // Set on every show, because mOnCancelListener may have been replaced or cleared since the
        // dialog was built.
        mDialog.setOnCancelListener(mOnCancelListener);
        mDialog.show();
        // Applied after show(), once the dialog's views exist.
        castRTL(mDialog, pickerDir);
        setDialogButtonColor(mDialog);
    }

    @Override
    public void notifyDirectionChange(String direction) {
        if (mDialog != null) {
            castRTL(mDialog, direction);
        }
    }

    private void setDialogButtonColor(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
           ColorParser.applyDialogTheme((AlertDialog) dialog);
        }
    }

    private void eventCallBack(String type) {
        // Builds two payloads for fireEvent. For range {"a","b","c"} and index 1, the first map is
        // {newSelected:1, newValue:"b"} and the second is {value:1}.
        Map<String, Object> newSelected = new HashMap<>(2);
        newSelected.put("newSelected", mSelectedIndex);
        // "newSelected" is always sent; "newValue" is left out when the index is outside the range.
        if (mRange != null && mSelectedIndex >= 0 && mSelectedIndex < mRange.length) {
            newSelected.put("newValue", mRange[mSelectedIndex]);
        }
        Map<String, Object> result = new HashMap<>(1);
        result.put("value", mSelectedIndex);
        fireEvent(type, newSelected, result);
    }
}
