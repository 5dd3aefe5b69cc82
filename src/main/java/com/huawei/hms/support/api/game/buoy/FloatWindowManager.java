/*
 * Keeps one process-wide manager that puts a small floating buoy view over the game Activity
 * through WindowManager, and passes show, finish and red-dot requests to a remote game service
 * through RemoteApiManager. initParam, or the four-argument createSmallWindow, must run first so
 * the Activity, app id, cp id and package name are set. createSmallWindow then builds the layout
 * params, a main-looper Handler and the view, and registers the disconnect and removal tasks.
 * Remote callbacks parse a JSON retCode or isNeedRed, update the shared flags, and post messages
 * to that Handler so the view refreshes on the main thread.
 */
package com.huawei.hms.support.api.game.buoy;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hms.support.api.game.gameservice.BuoyServiceApiClient;
import com.huawei.hms.support.api.game.gameservice.RemoteApiManager;
import com.huawei.hms.support.api.game.gameservice.RunTask;
import com.huawei.hms.support.api.game.gameservice.SequentialTaskManager;
import com.huawei.hms.support.api.game.ui.sysobs.SystemManager;
import com.huawei.hms.support.api.game.util.GameHianalyticUtil;
import com.huawei.hms.support.api.game.util.GameStorage;
import com.huawei.hms.support.api.game.util.Utils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager {
    /**
     * The two message codes handled in initMsgHandler: 1 refreshes the view's visibility and 2
     * redraws the red point.
     */
    private static final int REFRESH_FLOAT_WINDOW_HANDLER = 1;

    private static final int REFRESH_RED_INFO_HANDLER = 2;

    /**
     * retCode values read from the remote JSON replies; 1 falls to the default branch in both
     * switches and changes nothing.
     */
    private static final int RTN_CODE_SHOW_BUOY_OK = 0;

    private static final int RTN_CODE_SHOW_BUOY_ERROR = 1;

    private static final int RTN_CODE_SHOW_BUOY_FINISH = 2;

    /**
     * isNeedRed uses 0 for "show red point" and 1 for "hide"; resetStatus also uses -1 for "not
     * yet known", which hides it.
     */
    public static final int IS_NEED_RED_TRUE = 0;

    public static final int IS_NEED_RED_FALSE = 1;

    private static final String TAG = "FloatWindowManager";

    private String mAppid;

    private String mCpid;

    /**
     * Read and written only through isRequestShow and setRequestShow; removeSmallWindow clears it.
     */
    private boolean requestShowWindow = false;

    private FloatWindowSmallView smallWindow;

    private Activity mContext;

    private WindowManager.LayoutParams smallWindowParams;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same flags and view.
     */
    private static FloatWindowManager instance = new FloatWindowManager();

    private boolean isGameboxBuoyShow = false;

    private int isNeedRed = -1;

    private boolean buoyNeedShow = true;

    /**
     * While true, createSmallWindow does not add a view and waits for the sensor callback instead.
     */
    private boolean buoyAutoHide = false;

    /**
     * Assigned only in createSmallWindow's non-hidden branch; every path that calls sendMessage on
     * it needs createSmallWindow to have run first.
     */
    private Handler msgHandler;

    /**
     * Minimum installed gamebox version code for the finish and red-info remote calls; it stays 0
     * until setGameboxVersionCode is called.
     */
    private int gameboxVersionCode;

    /**
     * Guards the creation of smallWindow and the scheduling of its removal, so two concurrent
     * createSmallWindow calls cannot both build a view.
     */
    private Object lock = new Object();

    String mPackageName;

    /**
     * Handed to RemoteApiManager in createSmallWindow; when the service disconnects while the
     * remote buoy dialog is flagged as shown, it resets the flags and refreshes the view.
     */
    private static RunTask onServiceDisconnectTask = new RunTask() {
        @Override
        public void run() {
            if (FloatWindowManager.getInstance().isGameboxBuoyShow()) {
                FloatWindowManager.getInstance().refreshSmallWindow();
            }
        }
    };

    /**
     * Reads mContext when it runs, not when it is built, so it removes the view from whichever
     * Activity was last stored.
     */
    private RunTask removeSmallBuoyTask = new RunTask() {
        @Override
        public void run() {
            FloatWindowManager.getInstance().removeSmallWindow(mContext);
        }
    };

    public static FloatWindowManager getInstance() {
        return instance;
    }

    // windowManager创建Floatwindow的时候，需要指定type，这里使用应用窗口类型，并使用FLAG_NOT_FOCUSABLE参数
    private WindowManager.LayoutParams showType() {
        WindowManager.LayoutParams showParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        return showParams;
    }

    /**
     * Only stores values; later remote calls send mAppid, mCpid and mPackageName, and no view is
     * created here.
     */
    public void initParam(Activity context, String appid, String cpid, String packageName) {
        mContext = context;
        mAppid = appid;
        mCpid = cpid;
        mPackageName = packageName;
    }

    public void createSmallWindow(Activity context, String appid, String cpid, String packageName) {
        initParam(context, appid, cpid, packageName);
        createSmallWindow();
    }

    /**
     * Does nothing when the Activity is missing or finishing; otherwise it either defers to the
     * auto-hide sensor or builds and attaches the view once.
     */
    public void createSmallWindow() {
        if (mContext == null || mContext.isFinishing()) {
            HMSLog.e(TAG, "context is null");
            return;
        }
        if (getInstance().isBuoyAutoHide()) {
            HMSLog.d(TAG, "smallWindow is auto hide");
            // If the device has no suitable sensor, no callback is registered and the buoy stays
            // hidden until setBuoyAutoHide(false) and another create call.
            if (BuoyAutoHideSensorManager.getInstance().isSupportSensor(mContext)) {
                BuoyAutoHideSensorManager.getInstance().registerSensor(new BuoyAutoHideSensorManager.SensorCallback() {
                    @Override
                    public void onReverseUp() {
                        // The flag is cleared before the recursive createSmallWindow call, so that
                        // call takes the normal branch; without this it would register the sensor
                        // again.
                        getInstance().setBuoyAutoHide(false);
                        GameHianalyticUtil.getInstance().onEvent(mContext, "15150906", "");
                        createSmallWindow();
                        BuoyAutoHideSensorManager.getInstance().unRegisterSensor();
                    }
                });
            }
        } else {
            HMSLog.d(TAG, "createSmallWindow");
            // The status bar height must be known before getYPosition, which subtracts it.
            WindowUtil.setStatusBarHeight(mContext);
            initMsgHandler(mContext);
            // Existing params are reused, so the window keeps its last position until
            // removeSmallWindow nulls them.
            if (smallWindowParams == null) {
                smallWindowParams = showType();
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.x = getXPosition();
                smallWindowParams.y = getYPosition();
                smallWindowParams.setTitle("com.huawei.hms.game.circle");
            }
            final WindowManager windowManager = getWindowManager(getBuoyContext(mContext));
            synchronized (lock) {
                // A second call while a view exists only logs, so repeated calls never stack
                // windows.
                if (smallWindow == null) {
                    smallWindow = new FloatWindowSmallView(mContext);
                    smallWindow.init(smallWindowParams);
                    smallWindow.refreshVisible();
                    HMSLog.d(TAG, "add small window:" + smallWindowParams.x + "," + smallWindowParams.y);
                    // addView is posted to the UI thread; the runnable checks smallWindow again
                    // because a removal runnable may have nulled it first.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (smallWindow != null) {
                                    BuoyAutoHideNoiceManager.getInstance().createNotice(mContext);
                                    windowManager.addView(smallWindow, smallWindowParams);
                                } else {
                                    HMSLog.e(TAG, "smallWindow is null when add view!");
                                }
                            } catch (Exception e) {
                                HMSLog.e(TAG, "add small window exception", e);
                            }
                        }
                    });
                    // A remote "finishBuoyDialog" push goes through the same onFinishBuoy path as
                    // a local finishGameboxBuoy result.
                    BuoyServiceApiClient.getInstance()
                            .registerHandler("finishBuoyDialog", new BuoyServiceApiClient.GameServiceApiHandler() {
                                @Override
                                public void onResult(int result, String data) {
                                    onFinishBuoy(result, data);
                                }
                            });

                    RemoteApiManager.getInstance().setOnServiceDisconnectTask(onServiceDisconnectTask);
                    RemoteApiManager.getInstance().setRemoveSmallBuoyTask(removeSmallBuoyTask);
                } else {
                    HMSLog.d(TAG, "smallWindow has exits");
                }
            }
        }
    }

    /**
     * Always clears the request flag, and only schedules work when a view exists. The runnable
     * nulls smallWindow and smallWindowParams even if removeView throws, so the next
     * createSmallWindow builds a fresh view at the saved position.
     */
    public void removeSmallWindow(final Activity context) {
        setRequestShow(false);
        if (buoyAutoHide) {
            BuoyAutoHideSensorManager.getInstance().unRegisterSensor();
        }
        synchronized (lock) {
            if (null != smallWindow) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HMSLog.d(TAG, "removeSmallWindow");
                            WindowManager windowManager = getWindowManager(getBuoyContext(context));
                            windowManager.removeView(smallWindow);
                        } catch (Exception e) {
                            HMSLog.e(TAG, "removeSmallWindow exception:", e);
                        }
                        BuoyAutoHideNoiceManager.getInstance().removeNotice(mContext);
                        smallWindow = null;
                        smallWindowParams = null;
                    }
                });
            }
        }
    }

    public void removeSmallWindow() {
        removeSmallWindow(mContext);
    }

    /**
     * The show result goes to ShowBuoyHandler; the sub-account switch is requested at the same
     * time and its result goes to SwitchGameSubAcctHandler.
     */
    public void openGameboxBuoy(Context context, int screentOrient) {
        RemoteApiManager.getInstance().showBuoyDialog(context, new ShowBuoyHandler(), screentOrient, mAppid, mCpid,
                mPackageName);
        RemoteApiManager.getInstance().switchGameSubAcct(new SwitchGameSubAcctHandler());
    }

    /**
     * Below the required gamebox version the finish request is skipped and the flags are left as
     * they are.
     */
    public void finishGameboxBuoy(Context context) {
        PackageManagerHelper packageManagerHelper = new PackageManagerHelper(context);
        int gameboxCode = packageManagerHelper.getPackageVersionCode("com.huawei.gamebox");
        if (gameboxCode >= gameboxVersionCode) {
            RemoteApiManager.getInstance().finishBuoyDialog(context, new FinishBuoyHandler(), mAppid, mCpid,
                    mPackageName);
        }
    }

    /**
     * With an older gamebox no remote call is made and the red point is shown directly; setNeedRed
     * redraws on the calling thread.
     */
    public void getBuoyRedInfo(Context context) {
        PackageManagerHelper packageManagerHelper = new PackageManagerHelper(context);
        int gameboxCode = packageManagerHelper.getPackageVersionCode("com.huawei.gamebox");
        if (gameboxCode >= gameboxVersionCode) {
            RemoteApiManager.getInstance().getBuoyRedInfo(context, resultHandler, mAppid, mCpid, mPackageName);
        } else {
            getInstance().setNeedRed(IS_NEED_RED_TRUE);
        }
    }

    private SequentialTaskManager.RunTaskResultHandler resultHandler = new SequentialTaskManager.RunTaskResultHandler() {
        @Override
        public void onResult(int result, String data) {
            // A null reply is dropped, leaving isNeedRed unchanged.
            if (data == null) {
                HMSLog.e(TAG, "getBuoyRedInfo resp is null");
                return;
            }
            HMSLog.i(TAG, "getBuoyRedInfo onResult result:" + result + ", data:" + data);
            sendRedInfo(data);
        }
    };

    /**
     * Stores the value on the singleton, then queues message 2 so showRedPoint runs on the main
     * thread. A missing or non-integer isNeedRed key raises JSONException before any state
     * changes.
     */
    private void sendRedInfo(String data) {
        try {
            JSONObject respJson = new JSONObject(data);
            int isNeedRed = respJson.getInt("isNeedRed");
            HMSLog.d(TAG, "getBuoyRedInfo isNeedRed:" + isNeedRed);
            FloatWindowManager.getInstance().isNeedRed = isNeedRed;
            // 显示小红点
            Message msg = new Message();
            msg.what = REFRESH_RED_INFO_HANDLER;
            msgHandler.sendMessage(msg);
        } catch (JSONException e) {
            HMSLog.e(TAG, "getBuoyRedInfo resp exception", e);
        } catch (IllegalArgumentException e) {
            HMSLog.e(TAG, "getBuoyRedInfo resp exception", e);
        }
    }

    /**
     * Turns a saved fraction of the total width into pixels, for example 1080 wide × 0.5 gives
     * 540. A fraction of 0 or below means nothing was saved and the default is used.
     */
    public int getXPosition() {
        SharedInfoService util = SharedInfoService.getInstance(mContext);
        float sX = util.getPositionXPercent();
        if (sX > 0) {
            return (int) (WindowUtil.getTotalWidth(mContext) * sX);
        } else {
            return WindowUtil.getDefaultPositionX(mContext);
        }
    }

    /**
     * Unlike X, a fraction of exactly 0 counts as saved. For example, height 2000 × 0.25 minus a
     * 60 px status bar gives 440, because the window's y is measured below the status bar.
     */
    public int getYPosition() {
        SharedInfoService util = SharedInfoService.getInstance(mContext);
        float sY = util.getPositionYPercent();
        if (sY >= 0) {
            return (int) (WindowUtil.getScreenH(mContext) * sY) - WindowUtil.getStatusBarHeight(mContext);
        } else {
            return WindowUtil.getDefaultPositionY(mContext);
        }
    }

    /**
     * Non-zero results and empty data are ignored. retCode 0 ends the remote client session,
     * retCode 2 marks the dialog closed and refreshes the view, and any other code does nothing.
     */
    private void onFinishBuoy(int result, String data) {
        HMSLog.i(TAG, "finishGameboxBuoy onResult result:" + result + ", data:" + data);
        if (result != 0 || TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject resp = new JSONObject(data);
            int rtnCode = resp.getInt("retCode");
            switch (rtnCode) {
                case RTN_CODE_SHOW_BUOY_OK:
                    BuoyServiceApiClient.getInstance().terminate();
                    break;
                case RTN_CODE_SHOW_BUOY_FINISH:
                    // 刷新悬浮窗口的可见状态
                    Message msg = new Message();
                    msg.what = REFRESH_FLOAT_WINDOW_HANDLER;
                    msgHandler.sendMessage(msg);
                    isGameboxBuoyShow = false;
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            HMSLog.e(TAG, "finishGameboxBuoy onResult JSONException:", e);
        }
    }

    /**
     * Only non-empty data counts; it is saved as the player id in secret storage before account
     * listeners are notified. The result code is not checked.
     */
    private class SwitchGameSubAcctHandler implements BuoyServiceApiClient.GameServiceApiHandler {
        @Override
        public void onResult(int result, String data) {
            if (!TextUtils.isEmpty(data)) {
                HMSLog.d(TAG, "[switchGameSubAccount] result:" + data);
                GameStorage.getInstance().putSecretString(mContext, "hms.game.sp.playerId", data);
                SystemManager.getInstance().notifyAccountStatus(null);

            }
        }
    }

    /**
     * retCode 0 and 2 both queue a visibility refresh; they differ only in the isGameboxBuoyShow
     * value the refresh will see.
     */
    private class ShowBuoyHandler implements SequentialTaskManager.RunTaskResultHandler {
        @Override
        public void onResult(int result, String data) {
            HMSLog.i(TAG, "showGameboxBuoyWindow onResult:" + result + ", data:" + data);
            if (result == 0 && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject resp = new JSONObject(data);
                    int rtnCode = resp.getInt("retCode");
                    // The analytics payload is device model, build version and retCode joined by
                    // "|".
                    GameHianalyticUtil.getInstance().onEvent(mContext, "15150107",
                            Utils.getDeviceModel() + "|" + Utils.getBuildVersion() + "|" + rtnCode);
                    switch (rtnCode) {
                        case RTN_CODE_SHOW_BUOY_OK:
                            isGameboxBuoyShow = true;
                            Message msg = new Message();
                            msg.what = REFRESH_FLOAT_WINDOW_HANDLER;
                            msgHandler.sendMessage(msg);
                            break;
                        case RTN_CODE_SHOW_BUOY_FINISH:
                            isGameboxBuoyShow = false;
                            Message finishMsg = new Message();
                            finishMsg.what = REFRESH_FLOAT_WINDOW_HANDLER;
                            msgHandler.sendMessage(finishMsg);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    HMSLog.e(TAG, "showGameboxBuoyWindow onResult JSONException:", e);
                }
            }
            // This check runs separately from the parse above, since a result of 10 is not 0 and
            // skips it, and it shows a long toast on the UI thread.
            if (result == 10) {
                HMSLog.e(TAG, "Bind higame failed.");
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,
                                    ResourceLoaderUtil.getStringId("hms_game_floatwindow_click_fail_toast"),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends finish replies from finishGameboxBuoy to the shared onFinishBuoy handling.
     */
    private class FinishBuoyHandler implements SequentialTaskManager.RunTaskResultHandler {
        @Override
        public void onResult(int result, String data) {
            onFinishBuoy(result, data);
        }
    }

    /**
     * Returns the given context unchanged, so the Activity's own WindowManager is used for both
     * adding and removing the view.
     */
    private Context getBuoyContext(Context context) {
        Context buoyContext = context;
        return buoyContext;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Only 0 shows the dot, so both 1 and -1 hide it; without a view nothing happens.
     */
    private void showRedPoint() {
        if (smallWindow != null) {
            smallWindow.showRedPoint(isNeedRed == IS_NEED_RED_TRUE);
        }
    }

    public boolean isRequestShow() {
        HMSLog.d(TAG, "isRequestShow:" + requestShowWindow);
        return requestShowWindow;
    }

    /**
     * The log prints the value held before the new one is assigned.
     */
    public void setRequestShow(boolean requestShow) {
        HMSLog.d(TAG, "setRequestShow:" + requestShowWindow);
        this.requestShowWindow = requestShow;
    }

    public void setNeedRed(int isNeedRed) {
        this.isNeedRed = isNeedRed;
        showRedPoint();
    }

    public int getGameboxVersionCode() {
        return gameboxVersionCode;
    }

    public void setGameboxVersionCode(int gameboxVersionCode) {
        this.gameboxVersionCode = gameboxVersionCode;
    }

    public boolean isGameboxBuoyShow() {
        return isGameboxBuoyShow;
    }

    public boolean isBuoyNeedShow() {
        return buoyNeedShow;
    }

    public void setBuoyNeedShow(boolean buoyNeedShow) {
        this.buoyNeedShow = buoyNeedShow;
    }

    public boolean isBuoyAutoHide() {
        return buoyAutoHide;
    }

    public void setBuoyAutoHide(boolean buoyAutoHide) {
        this.buoyAutoHide = buoyAutoHide;
    }

    /**
     * Clears both flags before queuing the refresh, so the view redraws as if the remote dialog
     * were closed and the red state unknown.
     */
    public void refreshSmallWindow() {
        resetStatus();
        Message msg = new Message();
        msg.what = REFRESH_FLOAT_WINDOW_HANDLER;
        msgHandler.sendMessage(msg);
    }

    /**
     * Changes only fields; the red point on screen stays as it is until showRedPoint runs again.
     */
    public void resetStatus() {
        isGameboxBuoyShow = false;
        isNeedRed = -1;
    }

    /**
     * Bound to the main looper, so refreshes posted from remote callback threads touch the view on
     * the UI thread. Each createSmallWindow call replaces this handler.
     */
    private void initMsgHandler(Context context) {
        msgHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HMSLog.d(TAG, "handleMessage:" + msg.what);
                if (REFRESH_FLOAT_WINDOW_HANDLER == msg.what) {
                    if (smallWindow != null) {
                        smallWindow.refreshVisible();
                    }
                } else if (REFRESH_RED_INFO_HANDLER == msg.what) {
                    showRedPoint();
                }
            }
        };
    }
}
