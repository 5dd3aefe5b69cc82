/*
 * Drives a multi-column picker dialog from a "range" attribute (an array of string arrays, one per
 * column) and a "value" attribute (an array holding one selected index per column). Attributes are
 * only stored as they arrive; on the first show after a reset, parseItems builds ColumnData per
 * column index in columnDataMap, applySelected applies the indexes, and rebuildColumnList keeps
 * copies of the columns before the dialog is created. The listeners send change, column-change and
 * cancel events through the callback; a confirmed change drops the dialog so the next show
 * rebuilds it, while cancel restores the map from the saved copies. updateColumn lets the script
 * side swap one column's items while the dialog exists.
 */
package com.huawei.ascf.components.picker;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.picker.multicolumn.ColumnData;
import com.huawei.ascf.components.picker.multicolumn.MultiPickerDialog;
import com.huawei.ascf.components.picker.multicolumn.OnCancelListener;
import com.huawei.ascf.components.picker.multicolumn.OnChangeListener;
import com.huawei.ascf.components.picker.multicolumn.OnColumnChangeListener;
import com.huawei.ascf.components.stackcomponents.IUICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPicker extends PickerBase {

    /**
     * Copies of the columns taken when a dialog is built; cancel restores columnDataMap from them.
     */
    private List<ColumnData> columns = new ArrayList<>();
    /**
     * Keyed by column index from 0; ColumnData.getType holds the same index.
     */
    private HashMap<Integer, ColumnData> columnDataMap = new HashMap<>();
    private JSONArray selectedValues = new JSONArray();
    private JSONArray rangeValues = new JSONArray();

    private MultiPickerDialog dialog;

    private OnChangeListener changeListener;
    private OnColumnChangeListener columnChangeListener;
    private OnCancelListener cancelListener;

    /**
     * Any "isRegion" attribute turns this on whatever its value, and nothing here turns it off
     * again.
     */
    private Boolean isRegion = false;

    public MultiPicker(Activity activity, String pageId, IUICallback callback) {
        super(activity, pageId, callback);
        initListeners();
    }

    private void rebuildColumnMap() {
        columnDataMap.clear();
        // Later columns with the same type replace earlier ones, so each index keeps one entry.
        for (ColumnData column : columns) {
            columnDataMap.put(column.getType(), column);
        }
    }

    private void rebuildColumnList() {
        columns.clear();
        for (Map.Entry<Integer, ColumnData> entry : columnDataMap.entrySet()) {
            ColumnData column = entry.getValue();
            // Stores copies made with the ColumnData copy constructor, so later selection changes
            // made through the map leave this snapshot as it was.
            columns.add(new ColumnData(column));
        }
    }

    public void show() {
        // Parsing runs only while no dialog exists; later shows reuse the existing dialog and its
        // current columns.
        if (dialog == null) {
            parseItems();
            applySelected();
            rebuildColumnList();
            dialog = new MultiPickerDialog(activity, columnDataMap);
        }
        // Listeners are attached again on every show, including when the dialog is reused.
        dialog.setColumnChangeListener(columnChangeListener);
        dialog.setChangeListener(changeListener);
        dialog.setCancelListener(cancelListener);
        dialog.show2();
    }

    private void applySelected() {
        int level = 0;
        try {
            level = selectedValues.length();
            // Example: selected values [2, -1, 5] with three columns of three items each select
            // index 2, then index 0 because of the clamp, then index 0 again because 5 is outside
            // the column.
            for (int i = 0; i < level; ++i) {
                int selectedIndex = selectedValues.getInt(i);
                // Negative or out-of-range indexes are clamped to 0. Selections for column indexes
                // that have no column are ignored.
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (columnDataMap.containsKey(i)) {
                    ColumnData columnData = columnDataMap.get(i);
                    if (columnData != null) {
                        if (selectedIndex >= columnData.getValues().size()) {
                            selectedIndex = 0;
                        }
                        columnData.setSelectedIndex(selectedIndex);
                        columnData.setSelectedValue(columnData.getValues().get(selectedIndex));
                    }
                }
            }
        } catch (JSONException e) {
            AscfTrace.e("MultiPicker", "parseSelected localJSONException." + e.getMessage());
        } catch (NumberFormatException e) {
            AscfTrace.e("MultiPicker", "parseSelected numJSONException. " + e);
        }
    }

    public void updateColumn(JSONObject jinfo) {
        try {
            JSONArray jsarray = jinfo.getJSONArray("array");
            int type = jinfo.getInt("column");
            int selectedIndex = jinfo.getInt("current");
            List<String> values = parseColumnItems(jsarray);
            // An empty item list or an unknown column index leaves the picker unchanged.
            if (values.isEmpty() || !columnDataMap.containsKey(type)) {
                AscfTrace.e("MultiPicker", "column items is null.");
                return;
            }

            ColumnData column = columnDataMap.get(type);
            if (column == null) {
                return;
            }

            column.setValues(values);
            // The index is stored as given, with no clamp like the one applyAttributes uses.
            column.setSelectedIndex(selectedIndex);
            column.setSelectedValue(column.getValue(selectedIndex));

            if (dialog != null) {
                // The dialog is refreshed only if one has been created; otherwise the new items
                // wait in the map for the next show.
                dialog.updateColumns(columnDataMap);
            }
        } catch (JSONException e) {
            AscfTrace.e("MultiPicker", "update multiPickerFailed" + e.getMessage());
        }
    }

    private void initListeners() {
        changeListener = new OnChangeListener() {
            @Override
            public void onChange(JSONArray values, JSONArray indexes) {
                // Dropping the dialog makes the next show parse range and value again and build a
                // fresh dialog.
                dialog = null;
                dispatchChange(indexes, values, "change");
            }
        };

        columnChangeListener = new OnColumnChangeListener() {
            @Override
            public void onColumnChange(int type, int selectIndex) {
                ColumnData columnData = columnDataMap.get(type);

                JSONObject jdata = new JSONObject();
                JsonUtil.set(jdata, "value", String.valueOf(selectIndex));
                JsonUtil.set(jdata, "column", columnData.getType());
                JsonUtil.set(jdata, "type", "multiSelector");

                // Region pickers send a different event name for column moves; the payload fields
                // are the same.
                String eventType = isRegion ? "regionChangeInside" : "columnchange";
                callback.handleEvent(eventType, jdata, pageId);
            }
        };

        cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(JSONArray values) {
                callback.handleEvent("cancel", null, pageId);
                // The dialog is kept after a cancel, so the restored map is what the next show
                // works with.
                rebuildColumnMap();
            }
        };
    }

    private void dispatchChange(JSONArray indexes, JSONArray values, String eventType) {
        JSONObject jdata = new JSONObject();
        // Region pickers report the selected indexes, other pickers report the selected values.
        JSONArray jarray = isRegion ? indexes : values;
        JsonUtil.set(jdata, "value", joinValues(jarray));
        JsonUtil.set(jdata, "type", isRegion ? "rangePicker" : "multiSelector");
        callback.handleEvent(eventType, jdata, pageId);
    }

    public void setRange(Object param) {
        if (!(param instanceof JSONArray)) {
            return;
        }
        // A non-array value is ignored and leaves the previous range in place.
        rangeValues = (JSONArray) param;
    }

    private List<String> parseColumnItems(JSONArray jsarray) {
        int level = jsarray.length();
        List<String> columnValues = new ArrayList<>();
        for (int j = 0; j < level; ++j) {
            try {
                String value = jsarray.getString(j);
                columnValues.add(value);
            } catch (JSONException e) {
                // An entry that cannot be read as a string is skipped, so later items move up by
                // one position.
                AscfTrace.e("MultiPicker", "columnItems localJSONException.");
            }
        }
        return columnValues;
    }

    /**
     * Joins the entries with commas and no spaces, for example [0, 2] gives "0,2".
     */
    private String joinValues(JSONArray jarray) {
        StringBuilder sbuilder = new StringBuilder();
        try {
            for (int i = 0; i < jarray.length(); ++i) {
                if (i > 0) {
                    sbuilder.append(",");
                }
                sbuilder.append(jarray.get(i).toString());
            }
        } catch (JSONException e) {
            AscfTrace.e("MultiPicker", "toStringValue localJSONException. " + e.getMessage());
        }
        return sbuilder.toString();
    }

    @Override
    protected boolean onParseAttribute(String name, Object value) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        switch (name) {
            case "value":
                setSelected(value);
                break;
            case "isRegion":
                isRegion = true;
                break;
            case "range":
                setRange(value);
                break;
            default:
                AscfTrace.w("MultiPicker", "receive not support attr: " + name);
                break;
        }
        return true;
    }

    private void parseItems() {
        JSONArray jarray = rangeValues;
        // Columns are numbered by their position in the range array, starting at 0.
        int columnLen = jarray.length(); // column length
        for (int i = 0; i < columnLen; ++i) {
            try {
                Object object = jarray.get(i);
                if (!(object instanceof JSONArray)) {
                    // The first non-array entry ends parsing, and the trimming and dialog refresh
                    // below are skipped as well.
                    return;
                }

                List<String> values = parseColumnItems((JSONArray) object);
                // A column whose items are all empty or unreadable is not added or updated.
                if (!values.isEmpty()) {
                    if (columnDataMap.containsKey(i)) {
                        ColumnData columnData = columnDataMap.get(i);
                        if (columnData != null) {
                            columnData.setValues(values);
                        }
                    } else {
                        ColumnData columnData = new ColumnData();
                        columnData.setType(i);
                        columnData.setValues(values);
                        columnDataMap.put(i, columnData);
                    }
                }
            } catch (JSONException e) {
                AscfTrace.e("MultiPicker", "items localJSONException.");
            }
        }

        int totalColumnLen = columnDataMap.size(); // total column length
        // Removes map entries past the new column count, assuming keys run from 0; a map of 3
        // columns given a 2-column range drops key 2.
        if (columnLen < totalColumnLen) {
            for (int i = columnLen; i < totalColumnLen; ++i) {
                columnDataMap.remove(i);
            }
        }

        AscfTrace.d("MultiPicker", "parseItems total column=" + columnDataMap.size());
        if (dialog != null) {
            dialog.updateColumns(columnDataMap);
        }
    }

    public void setSelected(Object param) {
        if (!(param instanceof JSONArray)) {
            return;
        }
        AscfTrace.d("MultiPicker", "parseSelected param=" + param);
        // Only stored here; the indexes are applied by applySelected when the next dialog is
        // built.
        selectedValues = (JSONArray) param;
    }
}
