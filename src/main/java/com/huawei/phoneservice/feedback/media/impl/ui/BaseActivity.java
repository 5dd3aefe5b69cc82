/*
 * Base screen for the media pages that sets theme, status bar, orientation and action bar before
 * handing off to subclass hooks. onCreate runs applyFallbackTheme, then setStatusBarStyle, which
 * reads the flag the first one sets. It then calls getLayoutId, initViews, initListeners and
 * initData in that order. The up icon of the action bar is padded after layout, and isPad is
 * tracked across configuration changes to switch the orientation lock.
 */
package com.huawei.phoneservice.feedback.media.impl.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.SystemUtils;
import com.huawei.fastapp.ViewUtils;
import com.huawei.phoneservice.faq.base.util.FaqLogger;

/**
 * 负责初始化bar
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Not created here; subclasses assign it, and dismissProgressDialog closes it only while it is
     * showing.
     */
    public ProgressDialog progressDialog;
    public boolean isPad;
    /**
     * Set by applyFallbackTheme when the system theme is missing; setStatusBarStyle reads it to
     * pick the status bar icon color.
     */
    public boolean useFallbackTheme = false;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and window styling come before super.onCreate and setContentView so the views are
        // inflated with them. applyFallbackTheme must run first because setStatusBarStyle depends
        // on its flag.
        applyFallbackTheme();
        setStatusBarStyle();
        try {
            isPad = DeviceUtils.isPad(this);
            // Non-rotatable devices are locked to portrait and the rest are left unspecified. An
            // IllegalStateException from these calls is logged and creation goes on.
            if (!DeviceUtils.isRotatable(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (IllegalStateException e) {
            FaqLogger.e("model_medias", e.getMessage());
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 初始化 View
        initViews();
        // 初始化监听事件
        initListeners();
        // getActionBar returns the platform action bar, which can be null, so the up button is set
        // up only when one exists.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(1896350395);
        }
        // Finds the system action_bar view by resource name. The icon adjustment is posted, so it
        // runs after layout has given the icon its margins, and only when the device needs it and
        // the view was found.
        View view = findViewById(Resources.getSystem().
                getIdentifier("action_bar", "id", "android"));
        if (SystemUtils.needsActionBarAdjust() && view != null) {
            // 修改 view 的界面
            view.post(() -> adjustActionBarIcon(view));
        }
        // 进行数据初始化
        initData();
    }

    private void adjustActionBarIcon(View actionBar) {
        adjustActionBarIconMargin(actionBar, true);
    }

    private void adjustActionBarIconRetry(View actionBar) {
        adjustActionBarIconMargin(actionBar, false);
    }

    /**
     * The retry flag is true only on the first call, so a second call applies padding even if the
     * margin is still zero. Padding is one dimension resource minus the icon's start margin, plus
     * a second dimension on screen type 3. For example, 24 px minus 8 px gives 16 px, or 28 px
     * with a 12 px extra, set on both sides. Any error, such as a failed cast, is logged and
     * swallowed.
     */
    private void adjustActionBarIconMargin(View actionBar, boolean retry) {
        try {
            // view 不为空
            if (actionBar != null) {
                View iconView = ((ViewGroup) actionBar).getChildAt(0);
                if (iconView instanceof ImageView) {
                    // 获取到图标
                    ImageView icon = (ImageView) iconView;
                    // 获取原始margin
                    int originMarginStart = ((ViewGroup.MarginLayoutParams) icon.
                            getLayoutParams()).getMarginStart();
                    if (originMarginStart == 0 && retry) {
                        // margin 尚未生效时稍后重试一次
                        icon.postDelayed(() -> adjustActionBarIconRetry(actionBar), 50);
                    } else {
                        final int imageResizeHeight = (int) getResources().getDimension(1896285019);
                        final int windowsPaddingLarge = (int) getResources().getDimension(1896285025);
                        final int paddingTop = imageResizeHeight - originMarginStart;
                        int padding = paddingTop;
                        if (DeviceUtils.getScreenType() == 3) {
                            padding += windowsPaddingLarge;
                        }
                        // 进行view适配 适配icon
                        ViewUtils.setHorizontalPadding(actionBar, padding, padding);
                    }
                }
            }
        } catch (Throwable ex) {
            FaqLogger.e("model_medias", "BaseActivityinitActionBat Ex" + ex.getMessage());
        }
    }

    /**
     * Resolves the theme by its full resource name. useFallbackTheme stays false when the system
     * theme is found, and either chosen id goes to super.setTheme.
     */
    public void applyFallbackTheme() {
        int themeId = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null, null);
        // 0 代表系统主题不存在，改用应用自带的主题
        if (themeId == 0) {
            themeId = 1897071075;
            useFallbackTheme = true;
        }
        super.setTheme(themeId);
    }

    public void setStatusBarStyle() {
        final int sdkInt = Build.VERSION.SDK_INT;
        // Below Android M nothing changes. From M on, the status bar gets a fixed color. Only
        // under the fallback theme is the light status bar flag touched: it is cleared on Q and
        // later in dark mode, and set in every other case, including dark mode before Q.
        if (sdkInt >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().
                    getColor(1896219864, null));

            if (useFallbackTheme) {
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                if (sdkInt >= android.os.Build.VERSION_CODES.Q && isDarkMode()) {
                    window.getDecorView().setSystemUiVisibility(
                            systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(
                            systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * 判断是否为深色模式
     */
    public boolean isDarkMode() {
        final int currentSysUIMode = getResources().
                getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentSysUIMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean lastIsPad = isPad;
        isPad = DeviceUtils.isPad(this);
        FaqLogger.e("BaseActivity", "onConfigurationChanged newConfig.orientation:", newConfig.orientation);
        updateViewSize();
        if (lastIsPad != isPad) {
            if (!isPad) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (!isPortraitLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Hook for subclasses to resize views after a configuration change; the default only logs.
     */
    public void updateViewSize() {
        FaqLogger.e("model_medias", "BaseActivity setViewSize");
    }

    /**
     * 取消进度条
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
