/*
 * Shows one ColumnView wheel per ColumnData side by side in an AlertDialog, with the columns keyed
 * by position 0..n-1. Every show() builds a fresh container, column views and dialog. Scrolling a
 * wheel updates its ColumnData and notifies the ColumnChangeListener. setColumns refreshes an open
 * dialog in place. OK reports every column's value and index through the ChangeListener, and
 * Cancel reports them through the CancelListener. columnViews mirrors the views on screen by
 * column index and is emptied when either button is pressed.
 */
package com.huawei.fastapp.api.component.picker.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MultiPicker
 *
 */
public class MultiPicker {
    private static final String TAG = "MultiPicker";
    /**
     * Read by index from 0 to size-1, so the keys must run contiguously from 0.
     */
    private HashMap<Integer, ColumnData> columns = new HashMap<>();
    private Context context;

    private AlertDialog dialog = null;

    private LinearLayout container;

    private ChangeListener changeCallback;
    private CancelListener confirmCallback;
    private ColumnChangeListener changeListener;
    /**
     * Column views by column index. They are used by setColumns to find, add and remove views
     * while the dialog is open.
     */
    private HashMap<Integer, ColumnView> columnViews = new HashMap<>();

    public MultiPicker(Context context, HashMap<Integer, ColumnData> columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * Swaps in new data. If no dialog is showing, nothing else happens and the next show() builds
     * from this data. Otherwise extra views are removed (3 views and 2 columns drops view 2),
     * missing views are appended, and every view gets its column's new items. Selections are not
     * reapplied.
     */
    public void setColumns(HashMap<Integer, ColumnData> columns) {
        this.columns = columns;
        FastAppLog.debug(TAG,"refresh size=" + this.columns.size());
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        int size = this.columns.size();
        int columnViewSize = columnViews.size();
        if (size < columnViewSize) {
            for (int index = size; index < columnViewSize; index++) {
                if (columnViews.containsKey(index)) {
                    container.removeView(columnViews.get(index));
                    columnViews.remove(index);
                }
            }
        }
        for (int index = 0; index < size; index++) {
            ColumnView view = columnViews.get(index);
            if (view == null) {
                view = createColumnView(index);
                // New views get weight 1, the same as those built in createContentView.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                view.setLayoutParams(params);
                if (container != null) {
                    container.addView(view);
                }
            }
            view.setRangeItems(this.columns.get(index).getRangeItems());
        }
    }

    private View createContentView(String containerDir) {
        // weight 3
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL); // 水平
        container.setGravity(Gravity.CENTER);
        // Each column has weight 1 out of a sum of 3. Three columns fill the width, and two take
        // two thirds of it, centred by the gravity above.
        container.setWeightSum(3);

        if ("rtl".equals(containerDir)) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        int padding = ColumnView.dpToPx(context, 24);
        container.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // Starts a fresh map, since every show() builds all column views anew.
        columnViews.clear();

        // for循环创建ColumnView
        for (int index = 0, len = columns.size(); index < len; index++) {
            ColumnView columnView = createColumnView(index);
            columnView.setLayoutParams(params);
            container.addView(columnView);
        }
        return container;
    }

    /**
     * The view starts from the column's items and selected index. It is registered in columnViews
     * only if that index has no view yet.
     */
    private ColumnView createColumnView(int columnIndex) {
        ColumnData columnData = columns.get(columnIndex);
        ColumnView columnView = new ColumnView(context);
        columnView.setRangeItems(columnData.getRangeItems());
        columnView.setSelectedIndex(columnData.getSelectedIndex());
        if (!columnViews.containsKey(columnIndex)) {
            columnViews.put(columnIndex, columnView);
        }
        // 滚动事件
        columnView.setOnMultiPickChangeListener(new OnMultiPickChangeListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Looks the column up again at callback time, so data replaced by setColumns is
                // the data that gets updated.
                ColumnData columnData = columns.get(columnIndex);
                FastAppLog.debug(TAG,
                        "onItemSelected columIndex="
                                + columnData.getColumnIndex()
                                + ",index="
                                + index
                                + ",item="
                                + item
                                + ", colum selected="
                                + columnData.getSelectedIndex());
                // 防止重复回调
                if (columnData.getEnabled()) {
                    // enabled starts true, and the copy constructor resets it to true. So the
                    // first callback after that only clears the flag and is otherwise ignored,
                    // while later callbacks go through.
                    columnData.setEnabled(false);
                    return;
                }
                // The text is stored even when the index is unchanged. Only a changed index is
                // committed and passed to the listener.
                columnData.setValue(item);
                if (index == columnData.getSelectedIndex()) {
                    return;
                }
                columnData.setSelectedIndex(index);
                if (changeListener != null) {
                    changeListener.onColumnChange(columnIndex, item, index);
                }
            }
        });
        // Looping is turned on only when the column has more than one item.
        if (columnData.getRangeItems() != null && columnData.getRangeItems().size() > 1) {
            columnView.setCanLoop(true);
        }
        return columnView;
    }

    /**
     * Builds two arrays aligned by column index. For example, column 0 at "a"/0 and column 1 at
     * "y"/1 give ["a","y"] and [0,1]. A value stays null until a selection callback or a copy has
     * set it.
     */
    private void notifyChange() {
        if (changeCallback != null) {
            int size = columns.size();
            FastAppLog.debug(TAG,"dealChangeEvent column=" + size);
            JSONArray value = new JSONArray(size);
            JSONArray positions = new JSONArray(size);
            for (int index = 0; index < size; index++) {
                ColumnData data = columns.get(index);
                FastAppLog.debug(TAG,"dealChangeEvent columnData=" + data + ",colum=" + index);
                value.add(data.getValue());
                positions.add(data.getSelectedIndex());
            }
            changeCallback.onChange(value, positions);
        }
    }

    /**
     * show the picker
     *
     * @param containerDir container dir
     */
    public void show(String containerDir) {
        // A dialog that is still showing is dismissed and replaced. OK reports the values before
        // clearing the views, and Cancel clears them first and then reports.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(createContentView(containerDir));
        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyChange();
                container.removeAllViews();
                columnViews.clear();
            }
        });
        builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                container.removeAllViews();
                columnViews.clear();
                notifyConfirm();
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        // Done after show(), because the dialog's buttons exist only once it is shown.
        applyLayoutDirection(containerDir);
        ColorUtils.tintButtons(dialog);
    }

    private void applyLayoutDirection(String containerDir) {
        if (dialog == null) {
            return;
        }

        // android.R.id.button1 is the positive button. The direction is set on the ViewGroup that
        // findAncestor returns for that button's parent, so the button row follows the given
        // direction.
        Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
        ViewGroup container = IntentUtils.findAncestor(positiveButton.getParent(), ViewGroup.class, false);

        if ("rtl".equals(containerDir)) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Sends the same value and index arrays as notifyChange, but builds them by walking the map's
     * entries.
     */
    private void notifyConfirm() {
        if (confirmCallback != null) {
            JSONArray value = new JSONArray(columns.size());
            JSONArray positions = new JSONArray(columns.size());
            for (Map.Entry<Integer, ColumnData> entry : columns.entrySet()) {
                value.add(entry.getValue().getValue());
                positions.add(entry.getValue().getSelectedIndex());
            }
            confirmCallback.onCancel(value, positions);
        }
    }

    public void setChangeListener(ColumnChangeListener listener) {
        this.changeListener = listener;
    }

    public void setChangeCallback(ChangeListener callback) {
        this.changeCallback = callback;
    }

    public void setConfirmCallback(CancelListener confirmCallback) {
        this.confirmCallback = confirmCallback;
    }
}
