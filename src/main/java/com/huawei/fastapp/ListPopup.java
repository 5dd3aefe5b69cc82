package com.huawei.fastapp;

import android.widget.ListView;

import androidx.annotation.RestrictTo;

/**
 * Interface for programmatic access to ListPopupWindow.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ListPopup {

    /**
     * Show the popup list.
     */
    public void show();

    /**
     * @return the ListView representing this popup
     */
    public ListView getListView();

    /**
     * Close the popup window.
     */
    public void dismiss();

    /** @return true if the popup is currently showing, false otherwise. */
    public boolean isShowing();
}
