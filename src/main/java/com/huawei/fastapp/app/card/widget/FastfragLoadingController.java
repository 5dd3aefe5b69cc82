/*
 * Drives a loading panel that shows either a progress bar or a message line with tappable tips and
 * an optional link to wireless settings. A view is first attached through createView or bindViews,
 * which stores the child views and replays any message recorded earlier, so a message given before
 * binding still appears later. showErrorCode turns a return code into localized text and passes it
 * to showMessageWithSettings, and onEvent uses it for every nonzero event. When a retry listener
 * is set, tapping the tips switches back to the progress state before calling that listener.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.callback.ActivityListenerRegistry;
import com.huawei.appmarket.support.netsettings.NetConfigUtils;
import com.huawei.appmarket.support.util.DisplayUtil;
import com.huawei.appmarket.support.util2.SkinViewUtils;
import com.huawei.fastapp.R;

public class FastfragLoadingController implements LoadingControler {

    private static final String TAG = "FastfragLoadingController";

    /**
     * Splits a maintenance time given in minutes into hours and minutes in showErrorCode.
     */
    private static final int MINUTES_PER_HOUR = 60;

    /**
     * These four fields hold the last requested message state, which bindViews replays when it
     * attaches a view.
     */
    private boolean hasMessage = false;
    private boolean showSettings = true;
    private boolean tipsClickable = false;
    /**
     * In this code it is only set by the constructor and read back by getForceVisible.
     */
    protected Boolean forceVisible = false;

    private ProgressBar progressBar;

    protected TextView titleView;

    protected View tipsView;

    private View.OnClickListener retryClickListener;

    protected View loadingView;

    private View loadingBarLayout;

    private String message;

    public FastfragLoadingController(){
    }

    public FastfragLoadingController(boolean visible) {
        this.forceVisible = visible;
    }

    public Boolean getForceVisible() {
        return forceVisible;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View loading = inflater.inflate(R.layout.fastapp_loading_fragment, null);
        bindViews(loading);
        loading.setVisibility(View.GONE);
        DisplayUtil.adaptView(inflater.getContext(), loading.findViewById(R.id.setting));
        return loading;
    }

    /**
     * Must run before showMessageWithSettings, showLoadingState or hideLoading, because those use
     * progressBar and tipsView without null checks.
     */
    public void bindViews(View view) {
        loadingView = view;
        progressBar = (ProgressBar) view.findViewById(R.id.loadingBar);
        titleView = (TextView) view.findViewById(R.id.title);
        tipsView = view.findViewById(R.id.tips);
        DisplayUtil.adaptView(view.getContext(), view.findViewById(R.id.setting));
        loadingBarLayout = view.findViewById(R.id.loadingBar_layout);
        SkinViewUtils.setBackgroundColor(loadingBarLayout, R.color.emui_white);
        // A tap does nothing until a retry listener is set; then the progress bar is shown first,
        // so the retry runs with the loading state visible.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    FastfragLoadingController.this.showLoadingState(view);
                    retryClickListener.onClick(tipsView);
                }

            }
        });

        // Replays a message stored by showMessage before any view was bound; otherwise the panel
        // opens in the progress state.
        if (hasMessage) {
            showMessageWithSettings(message, tipsClickable, showSettings);
        } else {
            showLoadingState(view);
        }
    }

    @Override
    public void show() {
        setLoadingVisibility(View.VISIBLE);
    }

    @Override
    public void setRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    /**
     * Saves the message state before delegating, because showMessageWithSettings returns early
     * when no view is bound; bindViews later replays the saved state. The settings link is always
     * shown on this path.
     */
    public void showMessage(String msg, boolean tipsCanClicked) {
        this.hasMessage = true;
        this.showSettings = true;
        this.message = msg;
        this.tipsClickable = tipsCanClicked;
        showMessageWithSettings(msg, tipsCanClicked, this.showSettings);
    }

    public void showMessageWithSettings(String msg, boolean tipsCanClicked,
                                        boolean showSettings) {
        // When no view is bound, this returns before recording anything, so a message that reaches
        // it only through showErrorCode is not replayed later.
        if (loadingView == null) {
            AppLogger.printError(TAG, "stopLoading, loadingPager == null");
            return;
        }

        this.hasMessage = true;
        this.message = msg;
        this.tipsClickable = tipsCanClicked;
        this.showSettings = showSettings;
        if (showSettings) {
            final View settingWidget = loadingView.findViewById(R.id.setting);
            settingWidget.setVisibility(View.VISIBLE);
            // Opens the system wireless settings using the bound panel's context.
            settingWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetConfigUtils.openWirelessSettings(loadingView.getContext());
                }
            });
        } else {
            loadingView.findViewById(R.id.setting).setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);
        if (loadingBarLayout != null) {
            loadingBarLayout.setVisibility(View.GONE);
        }
        tipsView.setVisibility(View.VISIBLE);
        titleView.setText(msg);

        // This only turns clicking on; showLoadingState is what turns it off again.
        if (tipsCanClicked) {
            tipsView.setClickable(true);
        }
    }

    public void hideLoading() {
        // progressBar must already be bound here.
        progressBar.clearAnimation();
        setLoadingVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void showErrorCode(int rtnCode, boolean tipsClickable) {
        // For -405, when activity listeners are registered, the panel is hidden and the activity
        // behind loadingBarLayout is handed to them. With no listeners, or with no bound layout,
        // it falls through to the generic failure message below.
        if (rtnCode == -405) {
            if (ActivityListenerRegistry.getInstance().hasListeners()) {
                setLoadingVisibility(View.GONE);
                if (loadingBarLayout != null) {
                    Context context = loadingBarLayout.getContext();
                    if (context instanceof Activity) {
                        ActivityListenerRegistry.getInstance().notifyActivity((Activity) context);
                    }
                }
                return;
            }
        }

        // Code 3 means no network and keeps the settings link; every other code hides it.
        if (rtnCode == 3) {
            message = ConnectivityHelper.getInstance().getContext().getResources().getString(R.string.no_network_connection_prompt);
            showSettings = true;
        } else if (rtnCode == 537) {
            String hours = ServerTask.getMaintainTime();
            if (AppLogger.isLoggable()) {
                AppLogger.printDebug("DefaultLoadingController", "maintainTime : "
                        + hours);
            }
            // Stays -1 when the maintenance time is missing or not a whole number, which leads to
            // the prompt without a time.
            int time = -1;
            if (hours != null) {
                try {
                    time = Integer.parseInt(hours);
                } catch (NumberFormatException e) {
                    if (AppLogger.isLoggable()) {
                        AppLogger.printDebug("DefaultLoadingController", "NumberFormatException: " + e.getMessage());
                    }
                }
            }

            Resources res = ConnectivityHelper.getInstance().getContext().getResources();
            if (time <= 0) {
                message = res.getString(R.string.server_upgrades_prompt);
            } else if (time < 120) {
                message = res.getString(R.string.server_upgrades_prompt_one_param, res.getQuantityString(
                        R.plurals.format_minute, time, time));
            } else if (time % MINUTES_PER_HOUR == 0) {
                int hourTime = time / MINUTES_PER_HOUR;
                message = res.getString(R.string.server_upgrades_prompt_one_param, res.getQuantityString(
                        R.plurals.format_hour, hourTime, hourTime));
            } else {
                // The rest is split into hours and minutes, for example 150 gives hour 2 and
                // minute 30; for positive time the floor matches integer division.
                int minute = time % MINUTES_PER_HOUR;
                int hour = (int) Math.floor(time * 1.0 / MINUTES_PER_HOUR);
                message = res.getString(R.string.server_upgrades_prompt_two_param, res.getQuantityString(
                        R.plurals.format_hour, hour, hour), res.getQuantityString(R.plurals.format_minute,
                        minute, minute));
            }
            showSettings = false;
        } else {
            message = ConnectivityHelper.getInstance().getContext().getResources().getString(R.string.connect_server_fail_prompt_toast);
            showSettings = false;
        }
        // The tipsClickable argument here is the method parameter, which shadows the field of the
        // same name.
        showMessageWithSettings(message, tipsClickable, showSettings);
    }

    protected void showLoadingState(View view) {
        // Tips are made unclickable while loading, so repeated taps cannot start another retry
        // until a new message enables them again.
        tipsView.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        if (loadingBarLayout != null) {
            loadingBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        // Does nothing before a view is bound, because showLoadingState uses the bound views.
        if (loadingView != null) {
            showLoadingState(loadingView);
        }
    }

    public void setLoadingVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    @Override
    public void onEvent(int eventId) {
        // Event 0 hides the view. Any other id is shown as an error code with clickable tips, and
        // the view is made visible, except -405 when showErrorCode hands the activity to
        // registered listeners.
        if (eventId == 0) {
            // When no view is bound, setLoadingVisibility does nothing, so this call is harmless
            // in that case.
            if (loadingView == null || loadingView.getVisibility() != View.GONE) {
                setLoadingVisibility(View.GONE);
            }
        } else {
            // Uses the same test as showErrorCode before calling it, so a panel hidden for the
            // -405 hand-off is not shown again afterwards.
            boolean handOff = eventId == -405 && ActivityListenerRegistry.getInstance().hasListeners();
            showErrorCode(eventId, true);
            if (!handOff) {
                setLoadingVisibility(View.VISIBLE);
            }
        }
    }

    public View getLoadingView() {
        return loadingView;
    }

}
