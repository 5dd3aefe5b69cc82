/*
 * Handles selection events on a title spinner and reports spinner analytics through HiAnalysisApi.
 * reportSpinnerClick clears the initialized flag, which otherwise makes onItemSelected ignore
 * selections, so the selection fired while the spinner is first set up is dropped. After that,
 * each selection records the chosen index in the SpinnerInfo and reports a spinner_item_click
 * event. It then passes the title's selected items to the DetailActionListener.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Spinner event controller.
 *
 */
public class SpinnerEventController implements AdapterView.OnItemSelectedListener, SpinnerEventReporter {
    public static final String TAG = "SpinnerEventController";

    /**
     * Stays true until the first reportSpinnerClick; while it is true, onItemSelected returns
     * without reporting or notifying.
     */
    public boolean initialized = true;

    public Activity activity;

    public SpinnerInfo spinnerInfo;

    public SpinnerTitle spinnerTitle;

    public DetailActionListener dataChangedListener;

    /**
     * Instantiates a new Spinner event controller.
     *
     * @param activity            the activity
     * @param spinnerTitle        the spinner title
     * @param spinnerInfo         the spinner info
     * @param dataChangedListener the data changed listener
     */
    public SpinnerEventController(Activity activity, SpinnerTitle spinnerTitle, SpinnerInfo spinnerInfo,
            DetailActionListener dataChangedListener) {
        this.activity = activity;
        this.spinnerInfo = spinnerInfo;
        this.spinnerTitle = spinnerTitle;
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Report spinner click.
     */
    @Override
    public void reportSpinnerClick() {
        // Cleared before any check, so a click unlocks item selection even when the spinner info
        // is missing.
        initialized = false;

        if (spinnerInfo == null) {
            AppLogger.info(TAG, "extendsBIClick error, spinner info is null");
            return;
        }

        String spinnerName = spinnerInfo.getSpinnerName_();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("name", spinnerName);
        // The name is already in params, but no event is sent when the info is empty.
        if (SpinnerInfo.isInfoEmpty(spinnerInfo)) {
            AppLogger.warn(TAG, "extendsBI: the spinner info is null or empty!");
            return;
        }
        // Only the first list item's para is reported for a spinner click.
        params.put("para", spinnerInfo.getSpinnerList_().get(0).getPara_());
        // The integer service type is converted to a string because every event parameter is a
        // string.
        params.put("service_type", Integer.valueOf(ServiceTypeResolver.getServiceType2(activity)).toString());
        AppLogger.info(TAG, "spinner extends click BI :" + params.size() + ", map: " + params.toString());
        HiAnalysisApi.onEvent("spinner_click", params);
    }

    public final Map<String, SpinnerItem> getSelectedItems() {
        if (spinnerTitle == null) {
            AppLogger.info(TAG, "get selected spinner items error: title is null");
            // With no title set, onItemSelected passes this null, not an empty map, to
            // onSpinnerChanged.
            return null;
        }
        return spinnerTitle.getSelectedItems();
    }

    public final void reportItemClick(int position, SpinnerItem spinnerItem, String spinnerName) {
        // An item lacking a name or para is not reported, but onItemSelected still notifies the
        // listener afterwards.
        if (spinnerItem == null || spinnerItem.getName_() == null || spinnerItem.getPara_() == null) {
            AppLogger.warn(TAG, "ItemBI: spinnerItem is null or empty");
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("itemname", spinnerItem.getName_());
        // itemindex is the adapter position, so selecting the third entry reports "2".
        params.put("itemindex", Integer.valueOf(position).toString());
        params.put("name", spinnerName);
        params.put("para", spinnerItem.getPara_());
        params.put("service_type", Integer.valueOf(ServiceTypeResolver.getServiceType2(activity)).toString());
        AppLogger.info(TAG, "spinner item click BI :" + params.size() + ", map: " + params.toString());
        HiAnalysisApi.onEvent("spinner_item_click", params);
    }

    /**
     * Sets spinner info.
     *
     * @param spinnerInfo the spinner info
     */
    public void setSpinnerInfo(SpinnerInfo spinnerInfo) {
        this.spinnerInfo = spinnerInfo;
    }

    /**
     * Sets data changed listener.
     *
     * @param dataChangedListener the data changed listener
     */
    public void setDataChangedListener(DetailActionListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * On select item.
     *
     * @param adapterView the adapter view
     * @param view        the view
     * @param i           the selected position
     * @param l           the row id
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (dataChangedListener == null) {
            AppLogger.warn(TAG, "iTitleDataChangedListener is null, illegal");
            return;
        }

        if (initialized) {
            AppLogger.debug(TAG, "spinner initialization click");
            return;
        }

        // Requires a non-null spinnerInfo whose list lines up with the adapter positions, since i
        // indexes that list directly.
        String spinnerName = spinnerInfo.getSpinnerName_();
        SpinnerItem spinnerItem = spinnerInfo.getSpinnerList_().get(i);
        spinnerInfo.selectedItemIndex = i;
        reportItemClick(i, spinnerItem, spinnerName);
        dataChangedListener.onSpinnerChanged(getSelectedItems());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
