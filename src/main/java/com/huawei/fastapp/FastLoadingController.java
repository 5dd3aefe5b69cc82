/*
 * Drives a loading page that switches between a progress state and a message state with a retry
 * area and a background illustration. createView inflates the layout and bindView looks up the
 * child views, then redraws whichever state was last recorded. onEvent, showError and the two stop
 * methods move the page into the message state and record message, clickableRetry, retryEnabled
 * and the icon ids so a later bindView can replay them. A retry click returns to the progress
 * state before calling the listener given to setRetryClickListener.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * 快应用的加载页面控制器
 */
public class FastLoadingController implements LoadingControler {
    /**
     * Log tag used when a stop method runs before any view is bound.
     */
    public static final String TAG = "FastfragLoadingController";

    /**
     * Divisor that showError uses to split a maintenance time in seconds into minutes and seconds.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * Last message shown; bindView replays it when loadingStarted is true.
     */
    public String message;

    /**
     * Only written by the constructors and read by getKeepVisible.
     */
    public Boolean keepVisible;
    /**
     * Called by the retry view's click handler; while null, retry clicks do nothing.
     */
    public View.OnClickListener retryListener;

    public TextView titleView;

    public View loadingPager;

    public View retryView;

    public ProgressBar progressBar;

    public ImageView backgroundView;

    public View loadingView;

    /**
     * Set by showMessage and showRetryMessage; bindView uses it to pick the message state over the
     * progress state.
     */
    public boolean loadingStarted;

    /**
     * Decides whether the network hint is shown; showError overwrites it for each result code.
     */
    public boolean retryEnabled;

    public boolean clickableRetry;

    /**
     * Non-zero only after stopLoadingWithIcons; stopLoading resets both ids to 0, and bindView
     * replays custom icons only while the light id is non-zero.
     */
    private int savedLightIconId;

    private int savedDarkIconId;

    /**
     * 创建加载控制器
     */
    public FastLoadingController() {
        // Defaults make the first bind show progress, with retry enabled but the retry view not
        // clickable.
        this.keepVisible = false;
        this.loadingStarted = false;
        this.retryEnabled = true;
        this.clickableRetry = false;
    }

    /**
     * 创建加载控制器
     *
     * @param keepVisible 保存的标志值
     */
    public FastLoadingController(boolean keepVisible) {
        this.keepVisible = false;
        this.loadingStarted = false;
        this.retryEnabled = true;
        this.clickableRetry = false;
        // Overrides the false written a few lines above.
        this.keepVisible = keepVisible;
    }

    public Boolean getKeepVisible() {
        return keepVisible;
    }

    /**
     * Stores rootView as loadingPager and looks up children by id; retryView, progressBar and
     * titleView are later used without null checks, so the layout must contain those ids.
     */
    public void bindView(View rootView) {
        loadingPager = rootView;

        progressBar = rootView.findViewById(R.id.loadProgress);
        titleView = rootView.findViewById(androidx.media.R.id.title);
        retryView = rootView.findViewById(R.id.retryview);
        backgroundView = rootView.findViewById(R.id.lay_bkg);
        UiMetricsHelper.setViewWidth(rootView.getContext(), rootView.findViewById(R.id.networkHint));
        loadingView = rootView.findViewById(R.id.loadingview);
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until setRetryClickListener has supplied a listener.
                if (retryListener != null) {
                    // 显示加载进度
                    showProgress(rootView);
                    // 调用重试接口
                    retryListener.onClick(retryView);
                }
            }
        });
        // 已开始加载时恢复提示信息，否则显示加载进度
        if (loadingStarted && savedLightIconId != 0) {
            // Replays a message shown through stopLoadingWithIcons, such as the 404 case in
            // showError, with its own illustration.
            stopLoadingWithIcons(message, clickableRetry, retryEnabled, savedLightIconId, savedDarkIconId);
        } else if (loadingStarted) {
            stopLoading(message, clickableRetry, retryEnabled);
        } else {
            showProgress(rootView);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View loadLayout = inflater.inflate(R.layout.hidden_page_loading_layout, null);
        // 绑定加载页面的视图
        bindView(loadLayout);
        // The page starts hidden until show, onEvent or setPagerVisibility makes it visible.
        loadLayout.setVisibility(View.GONE);
        UiMetricsHelper.setViewWidth(inflater.getContext(), loadLayout.findViewById(R.id.networkHint));
        return loadLayout;
    }

    public View getRootView() {
        return loadingPager;
    }

    /**
     * Clears the progress bar animation before hiding; the view must already be bound.
     */
    public void hideLoading() {
        progressBar.clearAnimation();
        setPagerVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // False before a view is bound, because loadingPager is still null.
        return loadingPager != null && loadingPager.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onEvent(int code) {
        // 0 hides the pager; any other code goes to showError and then makes the pager visible,
        // except -405 when showError hands the activity to registered callbacks.
        if (code == 0) {
            // 加载成功
            if (loadingPager != null && loadingPager.getVisibility() == View.GONE) {
                // An already hidden page is left as it is.
                return;
            }
            setPagerVisibility(View.GONE);
        } else {
            // This test is read before showError runs and matches the one showError makes, so both
            // agree on whether the page stays hidden.
            boolean handOff = code == -405 && ActivityCallbackRegistry.getInstance().hasCallbacks();
            showError(code, true);
            if (!handOff) {
                setPagerVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reset() {
        // Does nothing before a view has been bound.
        if (loadingPager != null) {
            showProgress(loadingPager);
        }
    }

    @Override
    public void setRetryClickListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void show() {
        setPagerVisibility(View.VISIBLE);
    }

    /**
     * Always enables retry, so the network hint is shown, and records the state for bindView.
     */
    public void showRetryMessage(String message, boolean clickable) {
        loadingStarted = true;
        retryEnabled = true;
        this.message = message;
        this.clickableRetry = clickable;
        stopLoading(message, clickable, true);
    }

    /**
     * Records the state first, then needs a bound loadingPager with a networkHint child;
     * stopLoading and stopLoadingWithIcons check loadingPager before calling here.
     */
    public final void showMessage(String message, boolean clickable, boolean enableRetry) {
        loadingStarted = true;
        this.message = message;
        this.clickableRetry = clickable;
        this.retryEnabled = enableRetry;
        if (enableRetry) {
            // With retry enabled, the network hint is visible and a click opens the wireless
            // settings.
            View networkHintView = loadingPager.findViewById(R.id.networkHint);
            networkHintView.setVisibility(View.VISIBLE);
            networkHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetConfigUtils.openWirelessSettings(loadingPager.getContext());
                }
            });
        } else {
            loadingPager.findViewById(R.id.networkHint).setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);

        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        retryView.setVisibility(View.VISIBLE);
        titleView.setText(message);
        // Only ever turns clickability on; showProgress turns it off again.
        if (clickable) {
            retryView.setClickable(true);
        }
    }

    /**
     * Hides the retry view and makes it unclickable, then shows the progress bar and the optional
     * loading view. It leaves loadingStarted unchanged.
     */
    public void showProgress(View loadingPagerTemp) {
        retryView.setClickable(false);

        // 显示进度条，隐藏retryView
        progressBar.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);

        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores a null pager, so callers may use it before a view is bound.
     */
    public void setPagerVisibility(int visibility) {
        View fastappLoadingPager = this.loadingPager;
        if (fastappLoadingPager != null) {
            fastappLoadingPager.setVisibility(visibility);
        }
    }

    /**
     * 展示错误信息
     *
     * @param loadResultCode 错误码
     * @param clickable 是否能够点击
     */
    public void showError(int loadResultCode, boolean clickable) {
        // With callbacks registered, -405 hides the page and passes on the Activity behind
        // loadingView. If loadingView is missing or its context is not an Activity, nothing is
        // dispatched, but the page still hides.
        if (loadResultCode == -405 && ActivityCallbackRegistry.getInstance().hasCallbacks()) {
            setPagerVisibility(View.GONE);
            if (this.loadingView != null) {
                Context context = this.loadingView.getContext();
                if (context instanceof Activity) {
                    ActivityCallbackRegistry.getInstance().dispatchActivity((Activity) context);
                }
            }
            return;
        }
        // 404 uses stopLoadingWithIcons with retry off and the same id for both themes, and
        // returns before stopLoading can set the default illustration.
        if (loadResultCode == 404) {
            message =
                    ApplicationWrapper.d().b().getResources().getString(R.string.fastapp_loadfail_page_not_exist);
            int id = 1896351662;
            stopLoadingWithIcons(message, clickable, false, id, id);
            return;
        }
        // Code 3 gets the network-error string with retry on, so the network hint appears.
        if (loadResultCode == 3) {
            message = ApplicationWrapper.d().b().getResources().getString(R.string.fastapp_loadfail_network_error);
            retryEnabled = true;
        } else if (loadResultCode == 537) {
            // The maintenance time string from ServerTask is parsed as an int; a null or
            // unparsable value leaves -1.
            String maintainTimeStr = ServerTask.getMaintainTime();
            if (AppLogger.isLoggable()) {
                AppLogger.debug("DefaultLoadingController", "maintainTime : " + maintainTimeStr);
            }
            int maintainTime = -1;
            if (maintainTimeStr != null) {
                try {
                    maintainTime = Integer.parseInt(maintainTimeStr);
                } catch (NumberFormatException e) {
                    if (AppLogger.isLoggable()) {
                        AppLogger.debug("DefaultLoadingController", "NumberFormatException: " + e.getMessage());
                    }
                }
            }
            Resources res = ApplicationWrapper.d().b().getResources();
            // Examples: 0 or -1 give the string without a time; 90 gives 90 seconds, since
            // anything below 120 stays in seconds; 180 has remainder 0 and gives 3 minutes; 150
            // has remainder 30 and gives 2 minutes and 30 seconds.
            if (maintainTime <= 0) {
                message = res.getString(R.string.fastapp_loadfail_page_no_serve_without_time);
            } else if (maintainTime < 120) {
                message = res.getString(R.string.fastapp_loadfail_page_no_serve_minute,
                        res.getQuantityString(R.plurals.FastappsecondNum, maintainTime, maintainTime));
            } else {
                int seconds = maintainTime % SECONDS_PER_MINUTE;
                if (seconds == 0) {
                    int minutes = maintainTime / SECONDS_PER_MINUTE;

                    message = res.getString(R.string.fastapp_loadfail_page_no_serve_minute,
                            res.getQuantityString(R.plurals.FastappminuteNum, minutes, minutes));
                } else {
                    // For a positive time, floor of the quotient equals integer division; for
                    // example, 150 / 60 gives 2.
                    int minutes = (int) Math.floor(maintainTime * 1.0 / SECONDS_PER_MINUTE);
                    message = res.getString(R.string.fastapp_loadfail_page_no_serve_minute_and_second,
                            res.getQuantityString(R.plurals.FastappminuteNum, minutes, minutes),
                            res.getQuantityString(R.plurals.FastappsecondNum, seconds, seconds));
                }
            }
            retryEnabled = false;
        } else {
            // Any other code gets the server-failed string with retry off.
            message = ApplicationWrapper.d().b().getResources().getString(R.string.fastapp_loadfail_page_server_failed);
            retryEnabled = false;
        }

        // clickable is passed through unchanged; onEvent always passes true.
        stopLoading(message, clickable, retryEnabled);
    }

    /**
     * Clears the saved icon ids even when no view is bound, so a later bindView falls back to the
     * default illustration. It then picks the dark or light default according to
     * IntentUtils.isDarkMode.
     */
    public void stopLoading(String message, boolean clickable, boolean enableRetry) {
        savedLightIconId = 0;
        savedDarkIconId = 0;
        if (this.loadingPager == null) {
            AppLogger.printError(TAG,"stopLoading, loadingPager == null");
            return;
        }
        showMessage(message, clickable, enableRetry);
        if (null != backgroundView) {
            if (IntentUtils.isDarkMode(ApplicationWrapper.d().b())) {
                backgroundView.setBackgroundResource(R.drawable.fastapp_fastapp_illustration_nonetwork_01);
            } else {
                backgroundView.setBackgroundResource(R.drawable.fastapp_fastapp_illustration_nonetwork_01_light);
            }
        }
    }

    /**
     * Records the icon ids even when no view is bound. bindView replays them only if
     * loadingStarted was already true.
     */
    public final void stopLoadingWithIcons(String message, boolean clickable, boolean enableRetry, int lightIconId, int darkIconId) {
        savedLightIconId = lightIconId;
        savedDarkIconId = darkIconId;
        if (this.loadingPager == null) {
            AppLogger.printError(TAG,"stopLoading, loadingPager == null");
            return;
        }
        showMessage(message, clickable, enableRetry);
        // The theme is read once per call, so a later theme change needs another call or a new
        // bind.
        if (null != backgroundView) {
            if (IntentUtils.isDarkMode(ApplicationWrapper.d().b())) {
                backgroundView.setBackgroundResource(darkIconId);
            } else {
                backgroundView.setBackgroundResource(lightIconId);
            }
        }
    }
}
