/*
 * Shows a horizontal row of number-picker wheels in an alert dialog, one per entry of a
 * position-keyed ColumnData map, and relays user actions to three listeners. Moving a wheel writes
 * the chosen value and index straight into its ColumnData and reports index changes to the column
 * listener. The owner may then call updateColumns, which reshapes the wheels of a showing dialog
 * to the new data. OK sends every column's selected value and index to the change listener, while
 * the cancel button and dismissal send indexes to the cancel listener. All three paths remove the
 * wheels and clear the pickers map, so the next show2 builds them from scratch.
 */
package com.huawei.ascf.components.picker.multicolumn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.uikit.phone.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * MultiPickerDialog
 */
public class MultiPickerDialog {

    private static final String TAG = "MultiPickerDialog";

    private LinearLayout pickerContainer;

    private AlertDialog dialog = null;

    private Context context;

    /**
     * Keys must run 0..size-1, since every loop here looks columns up by position.
     */
    private HashMap<Integer, ColumnData> columns = new HashMap<>();

    /**
     * Wheels currently in the container, keyed by the same positions as columns; cleared whenever
     * the dialog closes.
     */
    private HashMap<Integer, HwAdvancedNumberPicker> pickers = new HashMap<>();

    private OnChangeListener changeListener;

    private OnColumnChangeListener columnChangeListener;

    private OnCancelListener cancelListener;

    /**
     * Used as a wheel formatter; both helpers pad to two digits, e.g. 5 becomes "05".
     */
    private static String numberFormat(int num) {
        return String.format("%02d", num);
    }

    private static String numberFormatTitle(int num) {
        return String.format("%02d", num);
    }

    /**
     * MultiPickerDialog
     *
     * @param context context
     * @param columns columns
     */
    public MultiPickerDialog(Context context, HashMap<Integer, ColumnData> columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * updateColumns
     *
     * @param columns columns
     */
    public void updateColumns(HashMap<Integer, ColumnData> columns) {
        // The map is stored even when nothing is shown, so a later show2 builds from it; live
        // wheels are only touched while the dialog is showing.
        this.columns = columns;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        int newColumnSize = this.columns.size();
        int pickerCount = pickers.size();
        // Wheels beyond the new column count are removed from the view and the map, e.g. going
        // from three columns to two drops the wheel at key 2.
        if (newColumnSize < pickerCount) {
            for (int i = newColumnSize; i < pickerCount; i++) {
                if (pickers.containsKey(i)) {
                    HwAdvancedNumberPicker remove = pickers.get(i);
                    pickerContainer.removeView(remove);
                    pickers.remove(i);
                }
            }
        }

        // Each wheel has weight 1 out of a sum equal to the column count, so columns share the
        // width equally.
        pickerContainer.setWeightSum(newColumnSize);
        for (int i = 0; i < newColumnSize; i++) {
            HwAdvancedNumberPicker picker = pickers.get(i);
            // Missing wheels are created and appended; createPicker already registers them in
            // pickers.
            if (picker == null) {
                picker = createPicker(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                picker.setLayoutParams(lp);
                if (pickerContainer != null) {
                    pickerContainer.addView(picker);
                }
            }
            picker.setFormatter(value -> numberFormatTitle(value));
            // Each wheel's range is reset to 0..size-1 of its new values and positioned on the
            // column's selected index, e.g. the list "30".."59" gives 0..29.
            picker.setDisplayedValues(this.columns.get(i).getValues().toArray(new String[] {}));
            picker.setMinValue(0);
            picker.setMaxValue(this.columns.get(i).getValues().size() - 1);
            picker.setValue(this.columns.get(i).getSelectedIndex());
            picker.setWrapSelectorWheel(false);
            picker.updateSelectorItemCount(true);
        }
    }

    /**
     * Collects each column's selected value string and index in position order, e.g. ["09","45"]
     * for an hour and minute column.
     */
    private void dispatchChange() {
        if (changeListener != null) {
            int size = columns.size();
            JSONArray values = new JSONArray();
            JSONArray indexes = new JSONArray();
            for (int i = 0; i < size; i++) {
                ColumnData data = columns.get(i);
                AscfTrace.d(TAG, "dealChangeEvent colIndex:  " + i + ", selectIndex: " + data.getSelectedIndex());
                indexes.put(data.getSelectedIndex());
                values.put(data.getSelectedValueInternal());
            }
            changeListener.onChange(values, indexes);
        }
    }

    private View createContentView() {
        // The container gets 24dp of horizontal padding, and a single LayoutParams object with
        // weight 1 is shared by every wheel.
        pickerContainer = new LinearLayout(context);
        int numberPickerHorizontalPadding = DensityUtil.dp2px(context, 24f);
        pickerContainer.setPadding(numberPickerHorizontalPadding, 0, numberPickerHorizontalPadding, 0);
        pickerContainer.setOrientation(LinearLayout.HORIZONTAL);
        int size = columns.size();
        pickerContainer.setGravity(Gravity.CENTER);
        pickerContainer.setWeightSum(size);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        for (int i = 0; i < size; i++) {
            HwAdvancedNumberPicker picker = createPicker(i);
            picker.setLayoutParams(lp);
            pickerContainer.addView(picker);
        }
        return pickerContainer;
    }

    /**
     * show2
     */
    public void show2() {
        // OK dispatches the change before clearing the wheels, while both cancel paths clear first
        // and then dispatch, which reads only ColumnData.
        AlertDialog.Builder builder = DialogUtil.createDialogBuilder(context);
        builder.setView(createContentView());
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dispatchChange();
                pickerContainer.removeAllViews();
                pickers.clear();
            }
        });
        builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pickerContainer.removeAllViews();
                pickers.clear();
                dispatchCancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pickerContainer.removeAllViews();
                pickers.clear();
                dispatchCancel();
            }
        });

        // A dialog already on screen is dismissed before the new one replaces it.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = builder.create();
        this.dialog.show();
    }

    private HwAdvancedNumberPicker createPicker(int index) {
        // The value listener keeps this ColumnData instance and index, so selections are written
        // to the object present when the wheel was built.
        ColumnData column = columns.get(index);
        HwAdvancedNumberPicker picker = new HwAdvancedNumberPicker(context);
        // selection divider drawable
        picker.setSelectionDivider(context.getDrawable(1896350184));
        picker.setMinValue(0);
        picker.setMaxValue(column.getValues().size() - 1);
        picker.setFormatter(value -> numberFormat(value));
        picker.setDisplayedValues(column.getValues().toArray(new String[]{}));
        picker.setValue(column.getSelectedIndex());
        picker.setWrapSelectorWheel(false);
        // Only the first wheel created for a position is registered.
        if (!pickers.containsKey(index)) {
            pickers.put(index, picker);
        }
        picker.setOnValueChangedListener(
                new com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker numberPicker,
                    int oldValue, int newValue) {
                int value = numberPicker.getValue();
                AscfTrace.d(TAG, "onItemSelected columIndex=" + index + ", colum selected= " + value);
                // The selected value is stored on every callback, but the index is updated and the
                // column listener notified only when the index actually changed.
                column.setSelectedValue(column.getValues().get(value));
                if (value == column.getSelectedIndex()) {
                    return;
                }
                column.setSelectedIndex(value);
                if (columnChangeListener != null) {
                    columnChangeListener.onColumnChange(index, value);
                }
            }
        });
        return picker;
    }

    private void dispatchCancel() {
        if (cancelListener != null) {
            JSONArray indexes = new JSONArray();
            // Indexes follow the map's iteration order, and unlike dispatchChange no values are
            // sent.
            for (Map.Entry<Integer, ColumnData> entry : columns.entrySet()) {
                indexes.put(entry.getValue().getSelectedIndex());
            }
            cancelListener.onCancel(indexes);
        }
    }

    public void setColumnChangeListener(OnColumnChangeListener columnChangeListener) {
        this.columnChangeListener = columnChangeListener;
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
