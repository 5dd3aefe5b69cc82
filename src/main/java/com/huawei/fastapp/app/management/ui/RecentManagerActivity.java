/*
 * Settings screen for the recents feature, with an on/off switch and a row that sets the maximum
 * number of recents. Both values are read from RecentsHelper when the views are built, and each
 * change is written back at once. The count row is shown only while the switch is on. recentCount
 * holds the last value shown in the count row, so choosing the same number again does nothing.
 */
package com.huawei.fastapp.app.management.ui;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.CompoundButton;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecentSeeNumDialog;
import com.huawei.fastapp.RecentsHelper;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.management.view.ListItemView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

public class RecentManagerActivity extends BaseFastAppActivity {
    public static final String TAG = "RecentManagerActivity";

    public ListItemView switchItem;
    public ListItemView countItem;
    public int recentCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The decor background and status bar colours are set before inflation, so they apply even
        // if inflation then fails and the activity finishes.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.hiai_titlebar_bg));
        StatusBarColorUtil.changeStatusBarColor(this,
            R.color.status_bar_color, R.color.hiai_titlebar_bg);

        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        // An inflation failure is logged and the activity finishes. The return keeps initViews
        // from looking up views that do not exist.
        try {
            setContentView(R.layout.activity_recent_layout);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "setContentView throw Exception：" + e.getMessage());
            finish();
            return;
        }
        setupTitleBar(R.string.toolbar_menu_recent_title);
        initViews();
    }

    private void initViews() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.recent_list));
        // The switch is checked before its listener is attached, so restoring the stored state
        // does not call setRecentsAllowed.
        boolean switchOn = RecentsHelper.isRecentsAllowed();
        switchItem = (ListItemView) findViewById(R.id.recent_switch_item);
        switchItem.setText(R.string.enable_recent_tips);
        HwSwitch recentSwitch = switchItem.getListSwitch();
        recentSwitch.setChecked(switchOn);

        countItem = (ListItemView) findViewById(R.id.recent_count_item);
        countItem.setText(R.string.recent_see_num_title);

        // recentCount must be loaded before updateItemState, because that method formats it into
        // the count row's text.
        recentCount = RecentsHelper.getMaxRecents();
        updateItemState(switchOn);
        recentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FastLogUtils.i(TAG, "onCheckedChanged: " + isChecked);
                RecentsHelper.setRecentsAllowed(isChecked);
                updateItemState(isChecked);
            }
        });

        countItem.setClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog preselects the stored maximum, which is read again from RecentsHelper
                // rather than taken from recentCount.
                RecentSeeNumDialog dialog = new RecentSeeNumDialog();
                dialog.show(RecentManagerActivity.this, RecentsHelper.getMaxRecents(),
                    getResources().getString(R.string.recent_see_num_title), new RecentSeeNumDialog.SelectListener() {
                        @Override
                        public void onClick(int item) {
                            // 没有选用新数值，不需要做任何处理
                            if (recentCount == item) {
                                return;
                            }
                            // The cache, the label and the stored value are updated together. For
                            // example, with recentCount 5, choosing 10 shows the text for 10 and
                            // stores 10, while choosing 5 returns early.
                            recentCount = item;
                            countItem.setRightText(getResources()
                                .getString(R.string.recent_see_num_text, item));
                            RecentsHelper.setMaxRecents(getApplicationContext(), item);
                        }
                    });
            }
        });
    }

    /**
     * When on, the switch row gets position status 1 and the count row status 3, and the count row
     * becomes visible with text taken from recentCount. When off, the switch row gets status 0 and
     * the count row is hidden. The count text is therefore refreshed each time the switch turns
     * on.
     */
    public final void updateItemState(boolean isChecked) {
        if (isChecked) {
            switchItem.setPositionStatus(1);
            countItem.setPositionStatus(3);
            countItem.setVisibility(View.VISIBLE);
            countItem.setRightText(getResources().getString(R.string.recent_see_num_text, recentCount));
        } else {
            switchItem.setPositionStatus(0);
            countItem.setVisibility(View.GONE);
        }
    }
}
