/*
 * Base class for privacy screens tied to an activity, in which subclasses implement the create,
 * start, window-focus, menu-selection and destroy callbacks. The base keeps the host activity and
 * a privacy type, either normal or OOBE, both set by the constructor. The getters hand these
 * values back without change.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

public abstract class PrivacyAdapter {
    public static final String TAG = "PrivacyAdapter";
    public Activity activity;
    public PrivacyType privacyType;

    public enum PrivacyType {
        PRIVACY_TYPE_NORMAL,
        PRIVACY_TYPE_OOBE
    }

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy();

    public abstract boolean onMenuItemSelected(MenuItem menuItem);

    public abstract void onStart();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public PrivacyAdapter(PrivacyType privacyType2, Activity activity2) {
        this.privacyType = privacyType2;
        this.activity = activity2;
    }

    public PrivacyType getPrivacyType() {
        return this.privacyType;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
