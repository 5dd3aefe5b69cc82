/*
 * Shows a single shortcut entry that opens the app's settings through ShortcutUtils when clicked.
 * onCreate sets a white window background, the status bar colours and the cutout mode, inflates
 * the layout, then sets the title, applies the screen padding and binds the click listener.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;

/**
 * 快应用快捷方式管理
 */
public class ShortcutManagerActivity extends BaseFastAppActivity {
    public static final String TAG = "ShortcutManagerActivity";

    public LinearLayout shortcutLayout;

    private void initView() {
        LinearLayout mainView = (LinearLayout) findViewById(R.id.fast_app_layout);
        ScreenUiHelper.setViewLayoutPadding(mainView);
        // The shortcut row found here is the view bindClickListener attaches to.
        shortcutLayout = findViewById(R.id.fast_app_shortcut_layout);
    }

    /**
     * Clicks arrive through onSingleClick, and only the shortcut row's id acts; any other view
     * given this listener does nothing.
     */
    public final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.fast_app_shortcut_layout) {
                ShortcutUtils.openAppSettings(ShortcutManagerActivity.this);
            }
        }
    };

    /**
     * Needs initView to have run first, since shortcutLayout is only set there.
     */
    public final void bindClickListener() {
        shortcutLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.WHITE));

        StatusBarColorUtil.changeStatusBarColor(this, R.color.titlebar_bg_color, R.color.WHITE);

        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        // If the layout fails to inflate, the activity finishes and returns early. setupTitleBar,
        // initView and bindClickListener then never run without their views.
        try {
            setContentView(R.layout.fast_app_activity_shortcut_manager_layout);
        } catch (InflateException e) {
            finish();
            return;
        }
        setupTitleBar(R.string.fast_app_shortcut_delete);
        initView();
        bindClickListener();
    }
}
