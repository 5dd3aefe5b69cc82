/*
 * Sets up an activity's action bar in one of two styles, chosen each time by isLowThanEmui9. When
 * both version checks fall below their thresholds, it inflates a custom layout that has its own
 * back button and title view. Otherwise it uses the standard up-arrow and title display. onCreate
 * must run first: it stores the bar and, in the custom style, the title view that setTitle later
 * updates. onOptionsItemSelected closes the activity for the home item only in the standard style,
 * because in the custom style the back button's click listener does that.
 */
package com.huawei.appgallery.basement.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.basement.AppGalleryBasementLog;
import com.huawei.appgallery.basement.R;
import com.huawei.appgallery.basement.utils.RomUtils;

/**
 * A ActionBarAdapter for the action bar.
 *
 */
public class ActionBarAdapter {
    private static final String TAG = "ActionBarAdapter";
    private final Activity mActivity;
    private ActionBar mActionBar;
    private TextView mTitleView;

    public ActionBarAdapter(@NonNull Activity activity) {
        mActivity = activity;
    }

    private static boolean isLowThanEmui9() {
        return HwBuildEx.VERSION.EMUI_SDK_INT < 17 && RomUtils.getMagicLevel() < 33;
    }

    public void onCreate(@Nullable ActionBar actionBar) {
        // A null bar leaves mActionBar and mTitleView unset, so later setTitle calls change
        // nothing.
        if (actionBar == null) {
            AppGalleryBasementLog.LOG.d(TAG, "actionBar is null.");
            return;
        }
        mActionBar = actionBar;
        if (isLowThanEmui9()) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.actionbar_custom_style);
            View customer = mActionBar.getCustomView();
            customer.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
            mTitleView = customer.findViewById(R.id.title_info);
            mTitleView.setText(mActivity.getTitle());
        } else {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.show();
        }
    }

    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        // In the custom style this always returns false, since the home item is not shown there.
        if (item != null && !isLowThanEmui9() && item.getItemId() == android.R.id.home) {
            mActivity.finish();
            return true;
        } else {
            return false;
        }
    }

    public void setTitle(@Nullable CharSequence title) {
        if (title == null) {
            // A null title is shown as empty text instead of being passed to the views.
            title = "";
        }

        if (isLowThanEmui9()) {
            if (mTitleView != null) {
                mTitleView.setText(title);
            }
        } else {
            if (mActionBar != null) {
                mActionBar.setTitle(title);
            }
        }
    }
}
