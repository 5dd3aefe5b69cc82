/*
 * Base fragment activity that chooses a no-title-bar theme at creation, builds a custom toolbar
 * from a view stub, and registers itself with FastActivityManager for its whole lifetime. onCreate
 * applies display-theme state before calling super.onCreate. It then calls applyTheme and pushes
 * the activity, and onDestroy pops it again. initTitleBar needs the content view in place first,
 * because every toolbar piece is looked up by id and skipped when absent. The hasNoTitleBarTheme
 * flag, set by applyTheme, decides whether initTitleBar also recolours the status bar.
 */
package com.huawei.fastapp.app;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.DisplayThemeUtil;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class BaseFastAppEngineActivity extends FragmentActivity {
    public static final String TAG = "BaseFastAppActivity";

    public boolean hasNoTitleBarTheme;
    public boolean paddingApplied = false;

    /**
     * Looks up theme ids in the system resources. getIdentifier returns 0 for an unknown name, so
     * the flag records whether the extension NoTitleBar theme exists. If both lookups return 0,
     * the current theme is left untouched.
     */
    public void applyTheme() {
        Resources systemResources = Resources.getSystem();
        int themeId = systemResources
                .getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        hasNoTitleBarTheme = themeId != 0;
        if (!hasNoTitleBarTheme) {
            // Fall back to the device default theme when the EMUI theme is missing.
            themeId = Resources.getSystem()
                .getIdentifier("@android:style/Theme.DeviceDefault.Light.NoActionBar", null, null);
        }
        if (themeId != 0) {
            this.setTheme(themeId);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Inflates the toolbar stub, makes the back button finish the activity and sets the title. A
     * resource id of -1 clears the title instead of loading a string.
     */
    public void initTitleBar(int toolbarTitleResId) {
        // The status bar takes the toolbar background colour only when the extension theme was
        // found in applyTheme.
        if (hasNoTitleBarTheme) {
            StatusBarColorUtil.changeStatusBarColor(this, R.color.dts_toolbar_bg, R.color.dts_toolbar_bg);
        }
        ViewStub viewStub = findViewById(R.id.actionbar);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ImageView backView = findViewById(R.id.action_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setImageResource(R.drawable.actionbar_back);
            UiHelper.applyStartMargin(backView, this);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        HwTextView titleView = findViewById(R.id.action_title);
        if (titleView != null) {
            // -1 is the sentinel for "no title"; any other value is passed straight to setText as
            // a string resource id.
            if (toolbarTitleResId == -1) {
                titleView.setText(null);
            } else {
                titleView.setText(toolbarTitleResId);
                // Title text size is set by TextSizeUtils from the text_normal and
                // text_normal_six_five dimensions; setToolbarTitle uses the same pair, so both
                // paths size the title alike.
                TextSizeUtils.setTextSizeByScale(this, titleView,
                    getResources().getDimension(R.dimen.text_normal),
                    getResources().getDimension(R.dimen.text_normal_six_five));
            }
        }
        // The parent's layout padding is applied on the first call only, so calling initTitleBar
        // again on the same instance does not repeat it.
        if (!paddingApplied) {
            paddingApplied = true;
            LinearLayout layout = findViewById(R.id.action_bar);
            if (layout != null) {
                ViewParent parent = layout.getParent();
                if (parent instanceof View) {
                    ScreenUiHelper.setViewLayoutPadding((View) parent);
                }
            }
        }
        // The framework action bar is hidden so that only the custom toolbar inflated above is
        // visible.
        hideActionBar();
    }

    public void setToolbarTitle(String toolbarTitle) {
        // A null or empty title is ignored and keeps whatever text initTitleBar set.
        if (TextUtils.isEmpty(toolbarTitle)) {
            return;
        }
        HwTextView titleView = findViewById(R.id.action_title);
        if (titleView != null) {
            titleView.setText(toolbarTitle);
            TextSizeUtils.setTextSizeByScale(this, titleView,
                getResources().getDimension(R.dimen.text_normal),
                getResources().getDimension(R.dimen.text_normal_six_five));
        }
    }

    @Override
    public void finish() {
        // Any exception thrown by the framework finish is caught, so callers such as the
        // back-button listener never see it.
        try {
            super.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open context menu is closed when the new orientation is either landscape or
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeContextMenu();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Display-theme state is refreshed and applied before super.onCreate; applyTheme runs only
        // after super.onCreate.
        DisplayThemeUtil.refreshState();
        DisplayThemeUtil.applyToActivity(this);

        super.onCreate(savedInstanceState);
        applyTheme();
        // Every created instance is pushed here and popped in onDestroy, so the manager's stack
        // follows the activity lifecycle.
        FastActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FastActivityManager.getInstance().popActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
