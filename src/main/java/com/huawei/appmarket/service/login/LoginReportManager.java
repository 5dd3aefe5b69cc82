/*
 * Sends a login operation report to the server at most once per calendar day while an account is
 * logged in. Account events from AccountObserverManager are posted to the main thread. A login
 * resets state, marks the user logged in and reports if a current activity exists, and a logout
 * resets state. Activity resumes also trigger a report when shouldReport allows it. ReportCallback
 * feeds the result back, moving the status from reported to waiting on success or back to idle on
 * failure.
 */
package com.huawei.appmarket.service.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.framework.gamecenter.GameCenterTaskManager;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.AccountObserverManager;

import java.util.Calendar;
import java.util.Locale;

public class LoginReportManager implements AccountObserver, ReportCallback.ReportListener {
    private static final String REPORT_KEY = "login_report_key";

    private static final String TAG = "LoginReportManager";
    /**
     * IDLE allows a report. REPORTED means a request is in flight and blocks another. WAITING
     * means one succeeded, and the next is allowed only on a new day.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REPORTED = 1;
    private static final int STATUS_WAITING = 2;

    private static final LoginReportManager INSTANCE = new LoginReportManager();
    private static final String LOGIN_TYPE = "LOGIN";

    /**
     * Set only on success and cleared on failure or reset; isNewDay compares it by year and day of
     * year.
     */
    private Calendar lastReportTime;
    private int reportStatus = STATUS_IDLE;
    private boolean loggedIn;

    private ReportCallback reporter;
    private Handler handler;

    private LoginReportManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static LoginReportManager getInstance() {
        return INSTANCE;
    }

    @MainThread
    public void registerObserver() {
        AccountObserverManager.getInstance().registerObserver(REPORT_KEY, this);
    }

    @MainThread
    public void reportOnResume(Activity activity) {
        if (shouldReport(activity)) {
            AppLogger.printInfo(TAG, "report by activity resume");
            sendReport(GameCenterTaskManager.getServiceType(activity));
        }
    }

    private void resetState() {
        loggedIn = false;
        reportStatus = STATUS_IDLE;
        lastReportTime = null;
        // Detaching the old callback makes any response to an earlier request be ignored, so it
        // cannot overwrite the fresh state.
        if (reporter != null) {
            reporter.detach();
            reporter = null;
        }
    }

    @Override
    public void onAccountBusinessResult(final AccountResultBean resultBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 102: login succeeded, 103: logged out
                if (102 == resultBean.resultCode) {
                    reportOnLogin();
                } else if (103 == resultBean.resultCode) {
                    onLogout();
                }
            }
        });
    }

    private void reportOnLogin() {
        // Resetting first drops the previous status and day, so every login reports again even if
        // a report already succeeded today.
        resetState();
        loggedIn = true;
        Activity activity = BaseActivity.getCurrentActivity();
        if (shouldReport(activity)) {
            AppLogger.printInfo(TAG, "report by account login");
            sendReport(GameCenterTaskManager.getServiceType(activity));
        }
    }

    private void onLogout() {
        resetState();
    }

    @Override
    public void onReportFailed(RequestBean request, ResponseBean responseBean) {
        // Returning to IDLE lets the next resume or login retry at once.
        reportStatus = STATUS_IDLE;

        //失败时重置last report time
        lastReportTime = null;
    }

    @Override
    public void onReportSuccess(RequestBean request, ResponseBean response) {
        reportStatus = STATUS_WAITING;
        // The success time starts the once-per-day window. For example, a success on day 100
        // blocks resumes until the day of year or the year differs.
        lastReportTime = Calendar.getInstance();
    }

    private void sendReport(int serviceType) {
        // The status is set before sending, so resumes during the request see REPORTED and send no
        // duplicate.
        reportStatus = STATUS_REPORTED;

        reporter = new ReportCallback(this);
        reporter.sendReport("9", LOGIN_TYPE, serviceType);
    }

    private boolean shouldReport(Activity activity) {
        boolean result = true;
        // Example: logged in, WAITING and last success yesterday gives true. The same day gives
        // false, and REPORTED always gives false.
        if (activity == null || !loggedIn) {
            result = false;
        } else if (reportStatus == STATUS_IDLE) {
            result = true;
        } else if (reportStatus == STATUS_WAITING && isNewDay(Calendar.getInstance())) {
            result = true;
        } else {
            result = false;
        }
        if (AppLogger.isLoggable()) {
            AppLogger.printInfo(TAG,
                String.format(Locale.ENGLISH, "activity exists:%s mIsLoggedIn:%s mReportStatus:%s result:%s",
                    activity != null, loggedIn, reportStatus, result));
        }

        return result;
    }

    private boolean isNewDay(Calendar calendar) {
        if (lastReportTime == null || calendar == null) {
            return true;
        }
        int today = lastReportTime.get(Calendar.DAY_OF_YEAR);
        int year = lastReportTime.get(Calendar.YEAR);
        int today2 = calendar.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar.get(Calendar.YEAR);
        // Both year and day of year must match to count as the same day; for example, day 100 of
        // the next year is a new day.
        return !((year == year2) && (today == today2));
    }
}
