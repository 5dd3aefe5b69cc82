/*
 * Drives a multi-column picker dialog from script parameters and reports the user's actions back
 * as component events. handleParam feeds "range" into per-column PageState objects in columns and
 * "current" into selectedIndices, and both paths carry selections onto the columns. finish
 * snapshots columns as they stand, opens the dialog on them and wires the three listeners.
 * Scrolling a column updates selectedIndices and emits an inside-change event. Cancel restores the
 * snapshot taken at finish, and updateColumn replaces one column's items and refreshes an open
 * dialog.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picker Component.
 *
 */

@SuppressLint("UseSparseArrays")
public class MultiPickerComponent extends JsonParamHandler {
    public static final String TAG = "MultiPicker";
    /**
     * Columns keyed by position; each PageState holds its items, selected index and key.
     */
    public HashMap<Integer, PageState> columns = new HashMap<>();
    /**
     * Copies taken by finish; restoreColumns puts them back on cancel.
     */
    public List<PageState> columnSnapshot = new ArrayList<>();
    /**
     * Selected index per position, kept even where no column exists yet, so a later range applies
     * it.
     */
    public HashMap<Integer, Integer> selectedIndices = new HashMap<>();
    public MultiPickerDialog picker;
    /**
     * Chooses the event name that column changes are reported under; set by the isRegion param.
     */
    public Boolean isRegion = false;
    public JsonCallback changeListener;
    public OnPickerCancelListener cancelListener;
    public ResultCallback15 columnListener;

    /**
     * component constructor.
     *
     * @param context    {@link Context}
     * @param insId      The instance ID of the app that the current component belongs to.
     * @param component  {@link JsCallback2}
     */
    public MultiPickerComponent(Context context, String insId, JsCallback2 component) {
        super(context, insId, component);
        initListeners();
    }

    private void initListeners() {
        changeListener =
                new JsonCallback() {
                    @Override
                    public void onResult(JSONArray oldValue, JSONArray results) {
                        // Drops the dialog reference so the next finish builds a new dialog.
                        picker = null;
                        fireColumnEvent(results, "change");
                    }
                };

        columnListener =
                new ResultCallback15() {
                    @Override
                    public void onResult(int column, String value, int index) {
                        // Records the scrolled column's new index so later range or updateColumn
                        // calls keep it.
                        selectedIndices.remove(column);
                        selectedIndices.put(column, index);

                        JSONObject resultArray = new JSONObject();
                        resultArray.put("current", index);
                        resultArray.put("column", column);

                        JSONObject detailObj = new JSONObject();
                        detailObj.put("detail", resultArray);

                        // The payload is {detail:{current, column}} in both cases; only the event
                        // name differs.
                        if (isRegion) {
                            callback.sendComponentEvent("regionChangeInside", detailObj, actionName);
                        } else {
                            callback.sendComponentEvent("multiChangeInside", detailObj, actionName);
                        }
                    }
                };

        cancelListener =
                new OnPickerCancelListener() {
                    @Override
                    public void onCancel(JSONArray oldValue, JSONArray results) {
                        // Columns go back to the snapshot taken when the dialog was shown, undoing
                        // selections made while it was open.
                        restoreColumns();
                        fireColumnEvent(results, "cancel");
                    }
                };
    }

    @Override
    public boolean handleParam(String key, Object value) {
        // Empty keys are ignored; the method reports every key as handled, including unknown ones.
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        switch (key) {
            case "range":
                parseItems(value);
                break;

            case "current":
                parseSelected(value);
                break;
            case "isRegion":
                // The key's presence alone turns region mode on; its value is not read and nothing
                // turns it back off.
                isRegion = true;
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void finish() {
        // The snapshot comes first so a cancel can return to the state before this showing.
        snapshotColumns();
        // An existing dialog is reused and shown again with fresh listeners.
        if (picker == null) {
            picker = new MultiPickerDialog(context, columns);
        }

        picker.setItemListener(columnListener);
        picker.setChangeListener(changeListener);
        picker.setConfirmListener(cancelListener);
        picker.show4("rtl");
    }

    /**
     * Reads each element as a string; elements that throw JSONException are logged and skipped, so
     * the list can be shorter than the array.
     */
    public final List<String> parseColumnItems(JSONArray elems) {
        int size = elems.size();
        List<String> items = new ArrayList<>();

        for (int i = 0; i < size; ) {
            try {
                items.add(elems.getString(i));
                ++i;
            } catch (JSONException localJSONException) {
                Log.e(TAG, "columnItems localJSONException.");
                ++i;
            }
        }

        return items;
    }

    /**
     * Wraps the values as {detail:{value: ...}}; any type other than "change" is sent as
     * cancelInside.
     */
    public final void fireColumnEvent(JSONArray valueArr, String evtType) {
        JSONObject valueObj = new JSONObject();
        valueObj.put("value", valueArr);

        JSONObject detailObj = new JSONObject();
        detailObj.put("detail", valueObj);

        String eventName;
        if (evtType.equals("change")) {
            eventName = "changeInside";
        } else {
            eventName = "cancelInside";
        }

        callback.sendComponentEvent(eventName, detailObj, actionName);
    }

    /**
     * Builds or updates one column per inner array of range; a range that is not an array does
     * nothing.
     */
    public final void parseItems(Object range) {
        Log.d(TAG, "parseItems begin");
        if (!(range instanceof JSONArray)) {
            return;
        }

        JSONArray array = (JSONArray) range;

        int size = array.size();
        for (int i = 0; i < size; i++) {
            try {
                // A non-array entry ends parsing at once, returning before extra columns are
                // removed and before the dialog is refreshed.
                if (!(array.get(i) instanceof JSONArray)) {
                    return;
                }
                JSONArray elems = array.getJSONArray(i);
                List<String> items = parseColumnItems(elems);
                // An inner array with no readable strings leaves any existing column at that
                // position unchanged.
                if (items.isEmpty()) {
                    continue;
                }

                PageState column;
                if (columns.containsKey(i)) {
                    column = columns.get(i);
                    if (column != null) {
                        column.setItems(items);
                    }
                } else {
                    // New columns store their position as mode, which restoreColumns later uses as
                    // the map key.
                    column = new PageState();
                    column.setMode(i);
                    column.setEnabled(true);
                    column.setItems(items);
                    columns.put(i, column);
                }
                // A selection given earlier through current is applied now, with the key set to
                // the item at that index.
                if (selectedIndices.containsKey(i)) {
                    int index = selectedIndices.get(i);
                    if (column != null) {
                        column.setIndex(index);
                        column.setKey(column.getItem(index));
                    }
                }
            } catch (JSONException localJSONException) {
                Log.e(TAG, "items localJSONException.");
            }
        }

        // Removes positions from size up to the old column count; e.g. three columns and a range
        // of two remove key 2.
        int columnCount = columns.size();
        if (size < columnCount) {
            for (int i = size; i < columnCount; ++i) {
                columns.remove(i);
            }
        }

        Log.d(TAG, "parseItems total column=" + columns.size());

        // An open dialog is redrawn with the updated columns.
        if (picker != null) {
            picker.refreshColumns(columns);
        }
    }

    /**
     * Stores one selected index per position and applies it to any existing column at that
     * position.
     */
    public final void parseSelected(Object current) {
        if (!(current instanceof JSONArray)) {
            return;
        }
        Log.d(TAG, "parseSelected param=" + current);
        JSONArray array = (JSONArray) current;

        int size = array.size();
        for (int i = 0; i < size; i++) {
            try {
                // The old entry is removed before parsing, so a position whose value fails to
                // parse loses its earlier selection.
                selectedIndices.remove(i);
                int num = array.getInteger(i);
                // Negative indices clamp to 0; e.g. [-1, 2] stores 0 and 2. Indices above the item
                // count are not clamped.
                if (num < 0) {
                    num = 0;
                }
                selectedIndices.put(i, num);

                if (columns.containsKey(i)) {
                    PageState column = columns.get(i);
                    if (column != null) {
                        column.setIndex(num);
                        column.setKey(column.getItem(num));
                    }
                }
            } catch (JSONException localJSONException) {
                // Parsing stops at the first bad element; later positions keep their previous
                // selections.
                Log.e(TAG, "parseSelected localJSONException.");
                break;
            } catch (NumberFormatException numJSONException) {
                Log.e(TAG, "parseSelected numJSONException.");
                break;
            }
        }
    }

    /**
     * Rebuilds columns from the snapshot, keyed by each column's mode.
     */
    public final void restoreColumns() {
        columns.clear();;
        for (PageState column : columnSnapshot) {
          columns.put(column.getMode(), column);
        }
    }

    /**
     * Replaces any earlier snapshot with a new PageState built from each current column.
     */
    public final void snapshotColumns() {
        columnSnapshot.clear();
        for (Map.Entry<Integer, PageState> entry : columns.entrySet()) {
          PageState column = entry.getValue();
          columnSnapshot.add(new PageState((column)));
        }
    }

    /**
     * updateColumn.
     *
     * @param params  {@link JSONObject}
     */
    public void updateColumn(JSONObject params) {
        // Replaces the items of one existing column and sets its selection from the "array",
        // "column" and "current" params.
        try {
            JSONArray range = params.getJSONArray("array");
            int column = params.getInteger("column");
            int slot = params.getInteger("current");
            List<String> items = parseColumnItems(range);
            if (items.isEmpty()) {
                return;
            }

            // Unknown columns, and columns with no recorded selection, are left untouched.
            if (!columns.containsKey(column)) {
                return;
            }

            if (!selectedIndices.containsKey(column)) {
                return;
            }

            PageState col = columns.get(column);
            if (col == null) {
                return;
            }

            col.setItems(items);

            // The new slot is stored both in selectedIndices and on the column, with the key set
            // to the item at that slot.
            selectedIndices.put(column, slot);
            col.setIndex(slot);
            col.setKey(col.getItem(slot));

            if (picker != null) {
                picker.refreshColumns(columns);
            }
        } catch (JSONException exception) {
            new StringBuilder().append("update multiPickerFailed")
                    .append(exception.toString())
                    .toString();
        }
    }
}
