/*
 * Backs a picker with several text columns: "range" fills one PageState per column in itemsMap,
 * "selected" fills selectedMap with the chosen row per column, and "value"/"content" sets the
 * shown text. show() snapshots the columns, then opens or reuses a MultiPickerDialog built over
 * the same itemsMap and hands it the current listeners. The dialog's callbacks write the user's
 * choices back into selectedMap and fire "change", "columnchange" or "cancel" to the page. Cancel
 * puts the snapshot back in place of any column edits made while the dialog was open.
 */
package com.huawei.fastapp.api.component.picker;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.JsonCallback;
import com.huawei.fastapp.MultiPickerDialog;
import com.huawei.fastapp.OnPickerCancelListener;
import com.huawei.fastapp.PageState;
import com.huawei.fastapp.ResultCallback15;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPicker extends Picker {

    private static final String TAG = "MultiPicker";

    /**
     * key:column index
     * pValue: column data
     */
    private HashMap<Integer, PageState> itemsMap = new HashMap<>();

    /**
     * Copies of the columns taken in show(), put back by restore() when the user cancels.
     */
    private List<PageState> originalItems = new ArrayList<>();

    /**
     * key:column index, value: column item index which will be default set to select
     */
    private HashMap<Integer, Integer> selectedMap = new HashMap<>();

    /**
     * Kept between show() calls so an open dialog can be refreshed and redirected; the "change"
     * callback nulls it so the next show() builds a fresh one.
     */
    private MultiPickerDialog multiPickerDialog;

    /**
     * Each listener is built by addEvent and nulled by removeEvent, and is passed to the dialog
     * only in show(), so a dialog already on screen keeps the listener it got when it was shown.
     */
    private ResultCallback15 columnChangeListener;

    private JsonCallback changeListener;

    private OnPickerCancelListener cancelListener;

    public MultiPicker(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Add event
     *
     * @param event Event name
     * @return True if the event is added, false otherwise
     */
    @Override
    public boolean addEvent(String event) {
        // An empty event name is accepted and ignored, returning true.
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("change")) {
                changeListener = new JsonCallback() {
                    @Override
                    public void onResult(JSONArray array, JSONArray selected) {
                        // Dropping the dialog after a confirmed change makes the next show() build
                        // a new one from the current itemsMap.
                        multiPickerDialog = null;
                        // The whole selection is stored only when its count equals the column
                        // count; otherwise only the event fires.
                        if (itemsMap.size() == selected.size()) {
                            for (int i = 0; i < itemsMap.size(); i++) {
                                selectedMap.remove(Integer.valueOf(i));
                                selectedMap.put(i, selected.getIntValue(i));
                            }
                        }
                        eventCallBack(array, selected, "change");
                    }
                };
            } else if (event.equals("columnchange")) {
                columnChangeListener = new ResultCallback15() {
                    @Override
                    public void onResult(int column, String newValue, int selected) {
                        // Records the row chosen in one column so later range updates reuse it as
                        // that column's default.
                        selectedMap.remove(Integer.valueOf(column));
                        selectedMap.put(column, selected);
                        Map<String, Object> detailParams = new HashMap<>(3);
                        detailParams.put("column", column);
                        detailParams.put("newValue", newValue);
                        detailParams.put("newSelected", selected);
                        Map<String, Object> domParams = new HashMap<>(1);
                        domParams.put("value", selected);
                        fireEvent("columnchange", detailParams, domParams);
                    }
                };
            } else if (event.equals("cancel")) {
                cancelListener = new OnPickerCancelListener() {
                    @Override
                    public void onCancel(JSONArray columnNames, JSONArray selected) {
                        // Restores the columns before firing, so handlers for "cancel" see the
                        // columns as they were when the picker opened.
                        restore();
                        eventCallBack(columnNames, selected, "cancel");
                    }
                };
            } else if (event.equals("click")) {
                // click event is supported by super class
            } else {
                return super.addEvent(event);
            }
        }
        return true;
    }

    /**
     * Sets attributes
     *
     * @param attribute Attribute
     * @param value     Value
     * @return True if the attribute is added, false otherwise
     */
    @Override
    public boolean setAttribute(String attribute, Object value) {
        // An empty attribute name is accepted as handled without changing anything.
        if (TextUtils.isEmpty(attribute)) {
            return true;
        }
        boolean result = true;
        switch (attribute) {
            // "range" and "selected" may come in either order: parseItems reads selectedMap for
            // defaults, and parseSelected updates any columns that already exist.
            case "range":
                parseItems(value);
                break;
            case "content":
            case "value":
                parseValue(value);
                break;
            case "selected":
                parseSelected(value);
                break;
            default:
                result = super.setAttribute(attribute, value);
                break;
        }
        return result;
    }

    /**
     * <picker range='[['1', '2', '3','12'], ['red', 'green','blue','purple', 'yellow','black'], ['circle', 'rect']]'>
     * </picker>
     * JSONArray
     * [
     * [
     * "1",
     * "2",
     * "3",
     * "12"
     * ],
     * [
     * "red",
     * "green",
     * "blue",
     * "purple",
     * "yellow",
     * "black"
     * ],
     * [
     * "circle",
     * "rect"
     * ]
     * ]
     *
     * @param param
     */
    private void parseItems(Object param) {
        // Column i of the input is stored under key i, and each new PageState records i as its
        // mode so restore() can put it back under the same key.
        if (!(param instanceof JSONArray)) {
            return;
        }
        JSONArray array = (JSONArray) param;
        int len = array.size();
        for (int i = 0; i < len; i++) {
            try {
                Object temp = array.get(i);
                if (!(temp instanceof JSONArray)) {
                    // A non-array element stops parsing there, so the trimming of extra columns
                    // and the dialog refresh below are skipped too.
                    return;
                }
                JSONArray columnArray = array.getJSONArray(i);
                List<String> items = columnItems(columnArray);
                // A column that yields no strings is left as it was, neither created nor cleared.
                if (!items.isEmpty()) {
                    PageState page;
                    if (itemsMap.containsKey(i)) {
                        page = itemsMap.get(i);
                        page.setItems(items);
                    } else {
                        page = new PageState();
                        page.setMode(i);
                        page.setEnabled(true);
                        page.setItems(items);
                        itemsMap.put(i, page);
                    }
                    // Uses the row stored in selectedMap for this column, or 0 if none; for
                    // example a stored selection of 2 on items [red, green, blue] makes "blue" the
                    // key.
                    int selected = selectedMap.containsKey(i) ? selectedMap.get(i) : 0;
                    page.setIndex(selected);
                    //set default select value of this column
                    page.setKey(page.getItem(selected));
                }
            } catch (JSONException jex) {
            }
        }
        int size = itemsMap.size();
        // Drops columns whose index is at or past the new column count, up to the old map size;
        // e.g. going from 3 columns to 2 removes key 2.
        if (len < size) {
            for (int i = len; i < size; i++) {
                if (itemsMap.containsKey(i)) {
                    itemsMap.remove(Integer.valueOf(i));
                }
            }
        }

        // Only an existing dialog needs refreshing; one created later reads itemsMap directly.
        if (multiPickerDialog != null) {
            multiPickerDialog.refreshColumns(itemsMap);
        }
    }

    /**
     * Shows picker widget
     */
    @Override
    public void show() {
        // The snapshot is taken before the dialog opens so cancel can undo column edits made while
        // it is shown.
        saveOriginalData();
        if (multiPickerDialog == null) {
            multiPickerDialog = new MultiPickerDialog(mContext, itemsMap);
        }
        multiPickerDialog.setItemListener(columnChangeListener);
        multiPickerDialog.setChangeListener(changeListener);
        // The cancel listener is handed to the dialog's confirm-listener setter.
        multiPickerDialog.setConfirmListener(cancelListener);
        multiPickerDialog.showInDirection(pickerDir);
    }

    @Override
    public void notifyDirectionChange(String newDirection) {
        // Without a dialog there is nothing to redirect; the next show() uses pickerDir.
        if (multiPickerDialog != null) {
            multiPickerDialog.showInDirection(newDirection);
        }
    }

    /**
     * Reverts modification when user click cancel button
     */
    private void restore() {
        // The snapshot objects themselves are put back, not copied again; the next show() clears
        // the list and takes new copies.
        itemsMap.clear();
        for (PageState state : originalItems) {
            itemsMap.put(state.getMode(), state);
        }
    }

    /**
     * Saves initial column attribute
     */
    private void saveOriginalData() {
        originalItems.clear();
        for (Map.Entry<Integer, PageState> page : itemsMap.entrySet()) {
            PageState item = page.getValue();
            // Copies are made with PageState's copy constructor so the snapshot is kept apart from
            // the live entries.
            originalItems.add(new PageState(item));
        }
    }

    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView view = super.createViewImpl();
        // Tapping the component opens the picker.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return view;
    }

    /**
     * Removes event
     *
     * @param event Event name
     * @return True if the event is removed successfully, false otherwise
     */
    @Override
    public boolean removeEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("change")) {
                changeListener = null;
            } else if (event.equals("columnchange")) {
                columnChangeListener = null;
            } else if (event.equals("cancel")) {
                cancelListener = null;
            } else if (event.equals("click")) {
                //click event is supported by super class
            } else {
                return super.removeEvent(event);
            }
        }
        return true;
    }

    /**
     * An element that throws JSONException is skipped, and the index moves on either way, so the
     * result can be shorter than the input.
     */
    public List<String> columnItems(JSONArray array) {
        List<String> items = new ArrayList<>();
        int len = array.size();
        int i = 0;
        while (i < len) {
            try {
                items.add(array.getString(i));
                i++;
            } catch (JSONException e) {
                i++;
            }
        }
        return items;
    }

    private void parseValue(Object param) {
        if (!(param instanceof JSONArray)) {
            return;
        }
        JSONArray array = (JSONArray) param;
        int len = array.size();
        // Parts are joined with no separator, e.g. ["1", "red"] shows "1red".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            try {
                sb.append(array.getString(i));
                i++;
            } catch (JSONException e) {
            }
        }
        setText(sb.toString());
    }

    /**
     * line: 0,   [1,2,3]
     * pickerWidget.selected = [1, 4, 2]
     * pickerWidget.value = [1,'a',11]
     * <p>
     * line: 1,  [4,5,6]
     * pickerWidget.selected = [1,2]
     * pickerWidget.value = [1,5,8]
     * <p>
     * line 2 [7,8,9]
     * pickerWidget.selected = [1,2,30]
     * pickerWidget.selected = [1,8,30]
     */
    private void parseSelected(Object param) {
        if (!(param instanceof JSONArray)) {
            return;
        }
        JSONArray array = (JSONArray) param;
        int len = array.size();
        for (int i = 0; i < len; i++) {
            try {
                // The old entry is removed before the new index is parsed, so if parsing fails the
                // failing column is left with no stored selection while earlier columns keep their
                // new values.
                if (selectedMap.containsKey(i)) {
                    selectedMap.remove(Integer.valueOf(i));
                }
                int selectedIndex = array.getInteger(i);
                // A negative index becomes 0, e.g. [1, -2] stores {0: 1, 1: 0}; indexes past the
                // array are left as they were.
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                selectedMap.put(i, selectedIndex);

                PageState page;
                // Columns that already exist take the new row and key now; columns that don't yet
                // exist pick it up from selectedMap when "range" arrives.
                if (itemsMap.containsKey(i)) {
                    page = itemsMap.get(i);
                    page.setIndex(selectedIndex);
                    page.setKey(page.getItem(selectedIndex));
                }
            } catch (JSONException | NumberFormatException jex) {

                // A bad element ends parsing, leaving later columns unchanged.
                return;
            }
        }
    }

    /**
     * @param array     JSONArray
     * @param selected  JSONArray
     * @param eventName Event name
     */
    private void eventCallBack(JSONArray array, JSONArray selected, String eventName) {
        // "change" and "cancel" send the same shape: the selection as both newSelected and the DOM
        // value, and the column values as newValue.
        Map<String, Object> detailParams = new HashMap<>(2);
        detailParams.put("newSelected", selected);
        detailParams.put("newValue", array);
        Map<String, Object> domParams = new HashMap<>(1);
        domParams.put("value", selected);
        fireEvent(eventName, detailParams, domParams);
    }
}
