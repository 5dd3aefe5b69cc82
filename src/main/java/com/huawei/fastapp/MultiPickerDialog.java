/*
 * Shows a dialog of side-by-side scrolling columns and reports the chosen items. columns maps each
 * column index, which must run from 0 to size minus 1, to a PageState holding its items, selected
 * index, selected key and a one-shot skip flag; pickerViews maps the same indexes to their views.
 * Scroll events update PageState and call itemListener, OK sends all keys and indexes to
 * changeListener, and Cancel sends them to confirmListener. refreshColumns swaps in new data and,
 * while the dialog is showing, adds, removes or refills column views to match.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.api.component.picker.multicolumn.MultiPickerListView;
import com.huawei.fastapp.utils.HostUtil;

import java.util.HashMap;
import java.util.Map;

public class MultiPickerDialog {

    public static final String TAG = "MultiPicker";

    public Context context;

    /**
     * Replaced by the constructor and by refreshColumns; column listeners look the map up again on
     * each event, so they see the latest one.
     */
    public HashMap<Integer, PageState> columns = new HashMap<>();

    public LinearLayout pickerLayout;

    public OnPickerCancelListener confirmListener;

    public JsonCallback changeListener;

    public ResultCallback15 itemListener;

    /**
     * Stays null until show4 first runs, and until then applyDirection returns at once and
     * refreshColumns touches no views.
     */
    public AlertDialog dialog = null;

    /**
     * Emptied before each layout build and when either dialog button is pressed.
     */
    public HashMap<Integer, MultiPickerListView> pickerViews = new HashMap<>();

    public MultiPickerDialog(Context context, HashMap<Integer, PageState> columns) {
        this.context = context;
        this.columns = columns;
    }

    public final MultiPickerListView createColumnView(int column) {
        // An index with no entry gives a null PageState, and the getItems call then fails.
        PageState pageState = columns.get(column);
        MultiPickerListView pickerView = new MultiPickerListView(context);
        // Looping is turned on only for two or more items.
        if (pageState.getItems() != null && pageState.getItems().size() > 1) {
            pickerView.setCanLoop(true);
        }
        pickerView.setRangeItems(pageState.getItems());
        pickerView.setSelectedIndex(pageState.getIndex());
        // An existing view for this column stays in the map; buildContentLayout clears the map
        // first so its fresh views get stored.
        if (!pickerViews.containsKey(column)) {
            pickerViews.put(column, pickerView);
        }
        pickerView.setOnMultiPickChangeListener(new PickChangeCallback() {
            @Override
            public void onPickChange(int index, String item) {
                PageState pageState = columns.get(column);
                new StringBuilder()
                        .append("onItemSelected columIndex=")
                        .append(pageState.getMode())
                        .append(",index=")
                        .append(index)
                        .append(",item=")
                        .append(item)
                        .append(", colum selected=")
                        .append(pageState.getIndex());
                // An enabled PageState swallows one change event and clears the flag, so the
                // skipped event updates neither key nor index.
                if (pageState.isEnabled()) {
                    pageState.setEnabled(false);
                    return;
                } else {
                    // The key follows every event, but itemListener fires only when the index
                    // changes: with index 2, event (2, "b") only sets the key, while (3, "c") sets
                    // index 3 and calls onResult(column, "c", 3).
                    pageState.setKey(item);
                    if (index == pageState.getIndex()) {
                        return;
                    }
                    pageState.setIndex(index);
                    if (itemListener != null) {
                        itemListener.onResult(column, item, index);
                    }
                }
            }
        });
        return pickerView;
    }

    public final void applyDirection(String dir) {
        if (dialog == null) {
            return;
        }
        // button1 is the positive button; the direction is set on its parent, the button bar.
        Button button = dialog.findViewById(android.R.id.button1);
        ViewGroup parent = (ViewGroup) ActivityUtils.castTo(button.getParent(), ViewGroup.class, false);
        if ("rtl".equals(dir)) {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            parent.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    public final void dispatchConfirm() {
        if (confirmListener != null) {
            JSONArray results = new JSONArray(columns.size());
            JSONArray indexes = new JSONArray(columns.size());
            // Order here follows the HashMap's iteration, while dispatchChange walks indexes from
            // 0 upward.
            for (Map.Entry<Integer, PageState> entry : columns.entrySet()) {
                results.add(entry.getValue().getKey());
                indexes.add(entry.getValue().getIndex());
            }
            confirmListener.onCancel(results, indexes);
        }
    }

    public final void dispatchChange() {
        if (changeListener != null) {
            // Each index from 0 to size minus 1 must have a PageState, or columnData is null.
            int column = columns.size();
            new StringBuilder().append("dealChangeEvent column=").append(column);
            JSONArray results = new JSONArray(column);
            JSONArray indexes = new JSONArray(column);
            for (int i = 0; i < column; i++) {
                PageState columnData = columns.get(i);
                new StringBuilder().append("dealChangeEvent columnData=").append(columnData).append(",colum=")
                        .append(i);
                results.add(columnData.getKey());
                indexes.add(columnData.getIndex());
            }
            changeListener.onResult(results, indexes);
        }
    }

    public final View buildContentLayout(String dir) {
        pickerLayout = new LinearLayout(context);
        pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
        pickerLayout.setGravity(Gravity.CENTER);
        // Outside a system host the weight sum equals the column count and the direction is set
        // here; a system host uses a weight sum of 3 and sets no direction here.
        if (!HostUtil.isSystemType()) {
            pickerLayout.setWeightSum(columns.size());
            if ("rtl".equals(dir)) {
                pickerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                pickerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } else {
            // With a weight of 1 per column, two columns under a weight sum of 3 fill two thirds
            // of the width.
            pickerLayout.setWeightSum(3);
        }

        int defaultPadding = MultiPickerListView.dp2px(context, 24);
        pickerLayout.setPadding(defaultPadding, 0, defaultPadding, 0);
        // One shared params object with width 0 and weight 1 gives each column an equal share of
        // the width.
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.weight = 1;
        pickerViews.clear();
        for (int i = 0, size = columns.size(); i < size; i++) {
            View view = createColumnView(i);
            view.setLayoutParams(pickerParams);
            pickerLayout.addView(view);
        }
        return pickerLayout;
    }

    /**
     * 更新数据列集合.
     *
     * @param columns data column list.
     */
    public void refreshColumns(HashMap<Integer, PageState> columns) {
        this.columns = columns;
        new StringBuilder().append("refresh size=").append(this.columns.size());
        // When the dialog is not showing only the stored map changes, and the next show4 builds
        // its views from it.
        if (dialog != null && dialog.isShowing()) {
            int newColumnSize = columns.size();
            int currentColumnSize = pickerViews.size();
            if (pickerLayout != null && !HostUtil.isSystemType()) {
                pickerLayout.setWeightSum(newColumnSize);
            }
            // Shrinking removes surplus views: with 3 views and 2 new columns, view 2 leaves both
            // the layout and the map.
            if (newColumnSize < currentColumnSize) {
                for (int i = newColumnSize; i < currentColumnSize; i++) {
                    if (pickerViews.containsKey(i)) {
                        pickerLayout.removeView(pickerViews.get(i));
                        pickerViews.remove(i);
                    }
                }
            }
            for (int i = 0; i < newColumnSize; i++) {
                MultiPickerListView pickerView = pickerViews.get(i);
                // Growing creates and appends missing views: 1 view and 3 new columns add views 1
                // and 2 at the end.
                if (pickerView == null) {
                    pickerView = createColumnView(i);
                    LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    pickerParams.weight = 1;
                    pickerView.setLayoutParams(pickerParams);
                    if (pickerLayout != null) {
                        pickerLayout.addView(pickerView);
                    }
                }
                PageState newColumnData = columns.get(i);
                // Existing views get the new items but keep their selection; only newly created
                // views take the index from PageState.
                pickerView.setRangeItems(newColumnData.getItems());
            }
        }
    }

    /**
     * 添加取消监听.
     *
     * @param callback confirm cancel listener.
     */
    public void setConfirmListener(OnPickerCancelListener callback) {
        this.confirmListener = callback;
    }

    /**
     * 添加选中监听.
     *
     * @param callback change callback.
     */
    public void setChangeListener(JsonCallback callback) {
        this.changeListener = callback;
    }

    /**
     * 选中监听.
     *
     * @param callback selected callback.
     */
    public void setItemListener(ResultCallback15 callback) {
        this.itemListener = callback;
    }

    /**
     * show alert dialog.
     *
     * @param dir css dir.
     */
    public void show4(String dir) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A new layout and new column views are built on every call.
        View view = buildContentLayout(dir);
        builder.setView(view);
        String okStr = context.getResources().getString(android.R.string.ok);
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK sends the change event before the views are cleared, while Cancel clears
                // first and then calls dispatchConfirm.
                dispatchChange();
                pickerLayout.removeAllViews();
                pickerViews.clear();
            }
        });
        String cancelStr = context.getResources().getString(android.R.string.cancel);
        builder.setNegativeButton(cancelStr, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickerLayout.removeAllViews();
                pickerViews.clear();
                dispatchConfirm();
            }
        });
        // An earlier dialog still open is closed before the field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        // applyDirection runs after show, since the positive button is looked up from the shown
        // dialog.
        if (!HostUtil.isSystemType()) {
            applyDirection(dir);
        } else {
            DialogStyleHelper.applyDialogStyle(dialog);
        }
    }

    /**
     * Opens the dialog in the page's direction, or, while it is open, turns it to that direction (api
     * MultiPicker's show and direction change).
     *
     * @param dir css dir.
     */
    public void showInDirection(String dir) {
        if (dialog != null && dialog.isShowing()) {
            applyDirection(dir);
        } else {
            show4(dir);
        }
    }
}
