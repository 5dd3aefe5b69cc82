/*
 * Drives a loading page that shows a progress bar while content loads and, once loading stops, a
 * tips panel with an error title and optional bottom buttons for network settings and network
 * diagnosis. createView inflates the page and calls attach, which looks up the views. For a plain
 * layout it reads the no-network views at once; for a LoadingExceptionView it fetches them later
 * through initNoWifiLayout and initBottomButtonLayout. Error codes from onEvent or
 * stopLoading(int, boolean) become a title and a button set, and state recorded by
 * stopLoading(String, boolean) before attach is replayed by attach. When retry is allowed, tapping
 * the panel resets to loading and calls the retry listener.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media.R;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.fragment.widget.LoadingExceptionView;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.framework.widget.RenderButton;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.NetDiagnoseConfig;
import com.huawei.fastapp.NetworkSettingsUtils;
import com.huawei.fastapp.FlowControlManager;

public class DefaultLoadingController implements LoadingControler {
    private static final int ONE_HOUR = 60;
    /**
     * Sixty, used both as seconds per minute and as minutes per hour in the wait-time messages.
     */
    private static final int ONE_MINUTE = 60;
    private static final String TAG = "DefaultLoadingController";

    /**
     * 列表页与普通页
     */
    protected Boolean isTabListView = false;

    private ProgressBar loadingBar;

    protected View loadingPager;

    protected View tipsPanelView;

    protected View mBottomButtonLayout;

    protected TextView tipsTitleView;

    private View mLoadingLayout;

    /**
     * 显示无网信息
     */
    protected ImageView noWifiImage;

    /**
     * 显示维护信息
     */
    protected ImageView inMaintenanceImage;

    private View.OnClickListener retryOnClickListener;

    private String title;

    /**
     * Set once loading has stopped; attach checks it to redraw the stopped state on a newly
     * attached page.
     */
    private boolean bStopLoading = false;

    /**
     * Whether the network-settings button appears; stopLoading(String, boolean) always sets it
     * back to true.
     */
    private boolean hasSetting = true;
    /**
     * Sticky: once set by the four-argument stopLoading or by an unrecognized error code, it stays
     * set for later calls, and it keeps the diagnose button when the settings button is hidden.
     */
    private boolean hasNetDiagnose = false;

    /**
     * Whether tapping the tips panel retries; only a stopped state with this true makes the panel
     * clickable.
     */
    private boolean bRetry = false;

    private boolean isFromAppdetail = false;

    public DefaultLoadingController(boolean isTabListView) {
        this.isTabListView = isTabListView;
    }

    /**
     * Builds the title for a flow-control wait from the retry-after time, in whole seconds. No
     * wait left gives a message without a count, and under sixty seconds the count is in seconds.
     * Otherwise the wait is rounded up to minutes: 90 seconds gives ceil(1.5) = 2 minutes, while
     * 30 seconds stays 30 seconds.
     */
    private void handleServerFlowControlError() {
        int delay = (int) ((ServerTask.getRetryAfterTime() - System.currentTimeMillis()) / 1000);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.info(TAG, "delay : " + delay);
        }
        int minute = (int) Math.ceil(delay * 1.0 / ONE_MINUTE);
        Resources res = ApplicationWrapper.e().c().getResources();
        if (delay <= 0) {
            title = res.getString(1897007361);
        } else if (delay < ONE_MINUTE) {
            title = res.getString(1897007362, 
                    res.getQuantityString(1896873993, delay, delay));
        } else {
            title = res.getString(1897007362,
                    res.getQuantityString(1896873992, minute, minute));
        }
    }

    /**
     * Builds the maintenance title from the maintain time in minutes; a missing, unparsable or
     * non-positive value gives a message without a time.
     */
    private void handleServerUpgradesError() {
        String maintainTime = ServerTask.getMaintainTime();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.info(TAG, "maintainTime : " + maintainTime);
        }
        int minutes = -1;

        if (maintainTime != null) {
            try {
                minutes = Integer.parseInt(maintainTime);
            } catch (NumberFormatException e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.info(TAG, "NumberFormatException: " + e.getMessage());
                }
            }
        }
        Resources res = ApplicationWrapper.e().c().getResources();
        if (minutes <= 0) {
            title = res.getString(1897007363);
        } else if (minutes < ONE_MINUTE * 2) {
            title = res.getString(1897007364, res.getQuantityString(1896873992, minutes, minutes));
        } else if (minutes % ONE_MINUTE == 0) {
            int hour = minutes / ONE_MINUTE;
            title = res.getString(1897007364, res.getQuantityString(1896873991, hour, hour));
        } else {
            int hour = (int) (Math.floor(minutes * 1.0 / ONE_MINUTE));
            int restMinutes = minutes % ONE_MINUTE;
            title = res.getString(1897007365,
                    res.getQuantityString(1896873991, hour, hour),
                    res.getQuantityString(1896873992, restMinutes, restMinutes));
        }
    }

    /**
     * The title and image views are looked up in the whole page, not in view. The view argument
     * only gets the retry click handler, which resets to loading and passes the tips panel to the
     * retry listener.
     */
    private void initNoWifiViews(View view) {
        tipsTitleView = (TextView) loadingPager.findViewById(R.id.title);
        noWifiImage = (ImageView) loadingPager.findViewById(1896483108);
        inMaintenanceImage = (ImageView) loadingPager.findViewById(1896482485);

        if (view != null) {
            view.setOnClickListener((View.OnClickListener) v -> {
                if (retryOnClickListener != null) {
                    reset(loadingPager);
                    retryOnClickListener.onClick(tipsPanelView);
                }
            });
        }
    }

    /**
     * Sets up the diagnose button, which is hidden when diagnosis is disabled in config. It gets
     * weight 1 to share the button row when shown next to the settings button, and 0 otherwise.
     * The separate confirm view is visible only when both hasSetting and bshow are true.
     */
    private void showNetDiagnose(boolean bshow) {
        View view = loadingPager.findViewById(1896482034);
        if (view == null) {
            return;
        }
        HwConfigurationUtils.setButtonTextSizeHugeLevel2(
                loadingPager.getContext(),
                (RenderButton) view,
                loadingPager.getContext().getResources().getDimension(1896284574));
        if (!InterfaceBusManager.callMethod(NetDiagnoseConfig.class).isEnabled()) {
            view.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            if (bshow) {
                params.weight = 1;
            } else {
                params.weight = 0;
            }
        }
        View confirmView = loadingPager.findViewById(1896481233);
        if (hasSetting && bshow) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkSettingsUtils.openNetDiagnose(loadingPager.getContext());
            }
        });
    }

    /**
     * Must run before reset, stopLoading or showMaintenanceImage, since they read the fields found
     * here. A plain layout reads its no-network views and button row now, while a
     * LoadingExceptionView leaves them null for the lazy init methods. Finally it redraws either
     * the stopped state saved earlier or the loading state.
     */
    public void attach(final View views) {
        loadingPager = views;

        loadingBar = (ProgressBar) views.findViewById(1896482858);

        tipsPanelView = views.findViewById(1896483984);

        mLoadingLayout = views.findViewById(1896482859);
        mLoadingLayout.setBackgroundColor(mLoadingLayout.getResources().getColor(1896218917));
        // 初始化无网状态下的提示信息以及按钮
        tipsPanelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryOnClickListener != null) {
                    reset(views);
                    retryOnClickListener.onClick(tipsPanelView);
                }
            }
        });

        if (tipsPanelView instanceof LoadingExceptionView) {
            tipsTitleView = null;
            noWifiImage = null;
            inMaintenanceImage = null;
            mBottomButtonLayout = null;
        } else {
            initNoWifiViews(views.findViewById(1896483109));
            mBottomButtonLayout = views.findViewById(1896483688);
        }

        if (bStopLoading) {
            stopLoading(title, bRetry, hasSetting);
        } else {
            reset(views);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(LayoutInflater l) {
        // Inflated without a parent and kept hidden until show or onEvent makes it visible.
        View view = l.inflate(1896678150, null);
        ScreenUiHelper.setViewLayoutPadding(view);
        attach(view);
        view.setVisibility(View.GONE);
        return view;
    }

    public Boolean getIsTabView() {
        return isTabListView;
    }

    public View getLoadingPager() {
        return loadingPager;
    }

    public void hide() {
        loadingBar.clearAnimation();
        setVisibility(View.GONE);
    }

    /**
     * Fills the button row from the LoadingExceptionView once, while the field is still null.
     */
    public void initBottomButtonLayout() {
        if (mBottomButtonLayout == null && tipsPanelView instanceof LoadingExceptionView) {
            mBottomButtonLayout = ((LoadingExceptionView) tipsPanelView).getBottomButtonLayout();
        }
    }

    /**
     * Runs initNoWifiViews once for a LoadingExceptionView, using a null title view as the sign
     * that it has not run yet.
     */
    public void initNoWifiLayout() {
        if (tipsTitleView == null && tipsPanelView instanceof LoadingExceptionView) {
            View view = ((LoadingExceptionView) tipsPanelView).getNoWifiLayout();
            initNoWifiViews(view);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isShowing() {
        return loadingPager != null && loadingPager.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onEvent(int eventType) {
        // Event 0 hides the page unless it is already gone; any other value is treated as an error
        // code and shown with retry allowed.
        if (eventType == 0) {
            if (loadingPager != null && loadingPager.getVisibility() == View.GONE) {
                return;
            }
            setVisibility(View.GONE);
        } else {
            stopLoading(eventType, true);
            setVisibility(View.VISIBLE);
        }
    }

    public void reset(View views) {
        // Returns to the loading state: the panel stops taking retry taps, the spinner shows, and
        // the no-network image replaces the maintenance image.
        bStopLoading = false;
        tipsPanelView.setClickable(false);

        loadingBar.setVisibility(View.VISIBLE);
        tipsPanelView.setVisibility(View.GONE);
        if (noWifiImage != null && inMaintenanceImage != null) {
            noWifiImage.setVisibility(View.VISIBLE);
            inMaintenanceImage.setVisibility(View.GONE);
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setFromAppdetail(boolean fromAppdetail) {
        isFromAppdetail = fromAppdetail;
    }

    @Override
    public void setRetryClickListener(View.OnClickListener listener) {
        this.retryOnClickListener = listener;
    }

    public void setVisibility(int visibility) {
        if (loadingPager != null) {
            loadingPager.setVisibility(visibility);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示维护图片
     */
    public void showMaintenanceImage() {
        // Lazy init comes first so the images exist when the panel is a LoadingExceptionView.
        initNoWifiLayout();
        noWifiImage.setVisibility(View.GONE);
        inMaintenanceImage.setVisibility(View.VISIBLE);
    }

    /**
     * 停止后并显示提示信息,bRetry为true时，用户可重试这次请求。
     */
    public void stopLoading(String title, boolean bRetry) {
        // Records the state before delegating, so a call made before attach is replayed once the
        // page is attached; the settings button is always shown.
        bStopLoading = true;
        hasSetting = true;
        this.title = title;
        this.bRetry = bRetry;
        stopLoading(title, bRetry, true);
    }

    /**
     * Shows the stopped state: the button row follows the flags, the spinner and loading layout
     * are hidden, and the tips panel shows the title. Without a page it returns early and records
     * nothing. With hasSetting, the settings and diagnose buttons share the row; without it, a set
     * hasNetDiagnose keeps only the diagnose button; otherwise the row is hidden.
     */
    public void stopLoading(String title, boolean bRetry, boolean hasSetting) {
        if (loadingPager == null) {
            AppLogger.warn(TAG, "stopLoading, loadingPager == null");
            return;
        }
        initNoWifiLayout();
        initBottomButtonLayout();
        bStopLoading = true;
        this.title = title;
        this.bRetry = bRetry;
        this.hasSetting = hasSetting;
        View view = loadingPager.findViewById(1896483686);
		HwConfigurationUtils.setButtonTextSizeHugeLevel2(
		        loadingPager.getContext(),
		        (RenderButton) view,
		        loadingPager.getContext().getResources().getDimension(1896284574));
        if (mBottomButtonLayout != null) {
            mBottomButtonLayout.setVisibility(View.VISIBLE);
        }
        if (hasSetting) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkSettingsUtils.openNetworkSettings(loadingPager.getContext());
                }
            });
            showNetDiagnose(true);
        } else if (hasNetDiagnose) {
            view.setVisibility(View.GONE);
            showNetDiagnose(false);
        } else {
            mBottomButtonLayout.setVisibility(View.GONE);
        }
        loadingBar.setVisibility(View.GONE);
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        tipsPanelView.setVisibility(View.VISIBLE);

        tipsTitleView.setText(title);

        // Only turns clickable on; reset is what turns it off again.
        if (bRetry) {
            tipsPanelView.setClickable(true);
        }
    }

    @Override
    public void reset() {
        if (loadingPager != null) {
            reset(loadingPager);
        }
    }

    public DefaultLoadingController() {
    }

    public void stopLoading(String title, boolean bRetry, boolean hasSetting, boolean hasNetDiagnose) {
        // Stores hasNetDiagnose for this call and all later ones before showing the stopped state.
        this.hasNetDiagnose = hasNetDiagnose;
        stopLoading(title, bRetry, hasSetting);
    }

    public void stopLoading(int errCode, boolean bRetry) {
        // Code -405 under active flow control hides the page and shows a dialog instead of the
        // tips panel.
        if (errCode == -405 && FlowControlManager.getInstance().isNeedFlowControl()) {
            setVisibility(View.GONE);

            FlowControlManager.getInstance().showFlowControlDialog(ActivityUtils2.getActivity(mLoadingLayout.getContext()));
        } else {
            boolean hasSettingTemp;
            // Code 3 shows the settings button, and 537 and 503 show the maintenance image with a
            // computed title. Any other code uses a generic title and turns on the diagnose button
            // from then on.
            if (errCode == 3) {
                title = ApplicationWrapper.e().c().getResources().getString(1897006972);
                hasSettingTemp = true;
            } else if (errCode == 537) {
                handleServerUpgradesError();
                showMaintenanceImage();
                hasSettingTemp = false;
            } else if (errCode == 503) {
                handleServerFlowControlError();
                showMaintenanceImage();
                hasSettingTemp = false;
            } else {
                title = ApplicationWrapper.e().c().getResources().getString(1897005617);
                hasSettingTemp = false;
                this.hasNetDiagnose = true;
            }
            stopLoading(title, bRetry, hasSettingTemp);
        }
    }
}
