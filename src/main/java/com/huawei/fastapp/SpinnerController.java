/*
 * Builds and refreshes the dropdown spinners of a title bar. initSpinner walks the holders from
 * spinnerTitle.c(), and createSpinner gives each one a StringArrayAdapter of item names and a
 * SpinnerEventController as its selection and extend-click listener. Both objects are stored on
 * the holder. refreshAdapter later reuses the stored adapter by key and installs a fresh
 * controller. The shared changeListener goes to each new controller, and setChangeListener also
 * pushes it to existing ones, so it works whether it is called before or after initSpinner.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appmarket.framework.widget.spinner.TitleSpinner;
import com.huawei.appmarket.support.widget.title.spinner.SpinnerTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Classname   : SpinnerController
 * <p>
 * Description : spinner 操作类，初始化，刷新等
 */
public class SpinnerController {
    public static final String TAG = "SpinnerCtrl";

    public Activity activity;
    public SpinnerTitle spinnerTitle;
    public DetailActionListener changeListener;

    public SpinnerController(Activity activityval, SpinnerTitle spinnerTitleval) {
        this.activity = activityval;
        this.spinnerTitle = spinnerTitleval;
    }

    /**
     * initialize spinners
     */
    public boolean initSpinner() {
        if (spinnerTitle == null) {
            Logger6.a(TAG, "initSpinner: the spinner title is null!");
            return false;
        }

        if (spinnerTitle.c() == null || spinnerTitle.c().size() <= 0) {
            Logger6.a(TAG, "initSpinner: the spinner ctrl item list is null or empty!");
            return false;
        }

        // Despite its name, this ends up true once any createSpinner call succeeds. For example,
        // results false, true, false give true, and it stays false only if every spinner fails.
        boolean isAllFailure = false;

        for (SpinnerHolder item : spinnerTitle.c()) {
            boolean spinnerResult = createSpinner(item);
            isAllFailure = isAllFailure || spinnerResult;
            // Each failed spinner is hidden with GONE, so it takes no layout space, while the
            // others still show.
            if (!spinnerResult) {
                TitleSpinner spinner = item.getSpinner();
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
            }
        }

        return isAllFailure;
    }

    /**
     * Create spinner.
     *
     * @param spinnercTItem spinner control item instance
     */
    public final boolean createSpinner(SpinnerHolder spinnercTItem) {
        if (spinnercTItem == null) {
            Logger6.c(TAG, "createSpinner: the spinner ctrl item is null or empty!");
            return false;
        }

        // Holders with empty spinner info are rejected before getSpinnerList_ is read.
        if (SpinnerInfo.isInfoEmpty(spinnercTItem.c())) {
            Logger6.c(TAG, "createSpinner: the spinner info is null or empty!");
            return false;
        }

        TitleSpinner spinner = spinnercTItem.getSpinner();
        SpinnerInfo spinnerInfo = spinnercTItem.c();
        List<SpinnerItem> items = spinnerInfo.getSpinnerList_();
        List<String> data = new ArrayList<String>();
        for (SpinnerItem item : items) {
            data.add(item.getName_());
        }

        StringArrayAdapter adapter = new StringArrayAdapter(activity, data);
        spinner.setAdapter(adapter);
        // The adapter is kept on the holder so refreshAdapter can find it again and refill it in
        // place.
        spinnercTItem.setSelectionListener(adapter);

        // One controller serves as the item-selected listener and the extend-click handler, and it
        // is stored on the holder so updateChangeListeners can reach it later.
        SpinnerEventController itemClickListener =
                new SpinnerEventController(activity, spinnerTitle, spinnerInfo, changeListener);
        spinner.setOnItemSelectedListener(itemClickListener);
        spinner.setExtendClick(itemClickListener);
        spinnercTItem.setItemListener(itemClickListener);

        return true;
    }

    /**
     * Refresh adapter according to key.
     *
     * @param spinnerInfo spinner info instance
     * @param key         key in related map
     */
    public void refreshAdapter(SpinnerInfo spinnerInfo, String key) {
        if (SpinnerInfo.isInfoEmpty(spinnerInfo)) {
            Logger6.a(TAG, "refreshAdapter: the spinner info is null or empty!");
            return;
        }

        if (spinnerTitle == null) {
            Logger6.a(TAG, "refreshAdapter: title is null!");
            return;
        }

        if (spinnerTitle.d()) {
            Logger6.a(TAG, "refreshAdapter: position is out of index bounds!");
            return;
        }

        // The holder is looked up by key. An unknown key leaves every spinner unchanged.
        SpinnerHolder item = spinnerTitle.b(key);
        if (item == null) {
            Logger6.a(TAG, "refreshAdapter: control item is null, key: " + key);
            return;
        }

        StringArrayAdapter adapter = item.getSelectionListener();
        if (adapter == null) {
            Logger6.a(TAG, "refreshAdapter: adapter is null, key: " + key);
            return;
        }

        List<SpinnerItem> items = spinnerInfo.getSpinnerList_();
        // The list is cleared before the new names are added, so the adapter holds only the new
        // list and no stale or duplicated entries.
        adapter.clear();
        for (SpinnerItem spinnerItem : items) {
            adapter.add(spinnerItem.getName_());
        }

        // Without this notification the spinner would keep drawing the old items.
        adapter.notifyDataSetChanged();

        TitleSpinner spinner = item.getSpinner();
        // A new controller is built from the new spinnerInfo and replaces the old one, so a
        // selected position maps to the refreshed list rather than the previous one.
        SpinnerEventController itemClickListener =
                new SpinnerEventController(activity, spinnerTitle, spinnerInfo, changeListener);
        spinner.setOnItemSelectedListener(itemClickListener);
        spinner.setExtendClick(itemClickListener);
        item.setItemListener(itemClickListener);
    }

    /**
     * Refresh listener of click event.
     *
     * @param changeListener callback instance
     */
    public final void updateChangeListeners(DetailActionListener changeListener) {
        if (spinnerTitle == null) {
            Logger6.e(TAG, "refreshChangeListener error: title is null");
            return;
        }

        for (SpinnerHolder item : spinnerTitle.c()) {
            // Holders with no listener are skipped, such as those whose creation failed.
            if (item.getItemListener() != null) {
                item.getItemListener().setDataChangedListener(changeListener);
            }
        }
    }

    /**
     * Set listener of click event.
     *
     * @param changeListenerVal callback instance
     */
    public void setChangeListener(DetailActionListener changeListenerVal) {
        // Storing the listener first means controllers created later receive it through their
        // constructor. The update call then reaches the ones that already exist.
        this.changeListener = changeListenerVal;
        updateChangeListeners(changeListenerVal);
    }
}
