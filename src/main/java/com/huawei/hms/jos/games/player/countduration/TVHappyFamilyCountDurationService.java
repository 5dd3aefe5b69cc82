/*
 * Tracks how long a game is played on a TV device by opening a session with a duration client,
 * sending periodic heartbeats, and ending the game when the server's check result says play must
 * stop. startHappyFamilyCountDuration submits a play start. Its success listener stores the
 * returned transaction id and schedules HeartbeatTask on a single-thread scheduler. Each heartbeat
 * tick checks whether the app is visible, suspending the loop in the background and reopening the
 * session on return. A nonzero checkResult stops the heartbeat, ends the session, and then either
 * exits at once or shows toast tips followed by a final dialog, which a 30-second timer backs with
 * a forced exit unless a button handler cancels it first. The singleton keeps transactionId, the
 * futures and the timer as state shared by the scheduler thread, dialog callbacks and the timer
 * thread.
 */
package com.huawei.hms.jos.games.player.countduration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.HappyFamilyDurationClient;
import com.huawei.hms.jos.ExitCallback;
import com.huawei.hms.jos.ExitCallbackInstance;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TVHappyFamilyCountDurationService extends CountDurationBaseService implements IHappyFamilyCountDuration {
    private static final String LOG_TAG = "TVHappyFamilyCountDurationService";

    /**
     * Fallback passed to getInterval when the play-start response has no "interval" field;
     * whatever getInterval returns is scheduled in minutes.
     */
    private final static int REQ_INTERVAL = 15; // 15min

    /**
     * Milliseconds before an unanswered final dialog forces exitProcess, passed to Timer.schedule.
     */
    private final static int CHECK_INTERVAL = 30000; // 30s

    /**
     * The member deeplink intent is bound to this package, so only that app can resolve it.
     */
    private final static String BECOME_MEMBER_PKG = "com.huawei.gamebox.tv";

    /**
     * The download deeplink intent from the install dialog is bound to this package.
     */
    private final static String HAPPY_MARKET_PKG = "com.huawei.appmarket.tv";

    private final static String ORDER_LINK = "orderLink";

    /**
     * Holder idiom: the JVM creates the single instance lazily and once, on first access to
     * InstanceHolder.
     */
    static class InstanceHolder {
        private static final TVHappyFamilyCountDurationService instance = new TVHappyFamilyCountDurationService();

        public static TVHappyFamilyCountDurationService getInstance() {
            return instance;
        }
    }

    /**
     * loopSuspended is static and changed only by HeartbeatTask.run; true means the last tick saw
     * the app in the background and already ended the session.
     */
    public static boolean getLoopSuspended() {
        return loopSuspended;
    }

    public static boolean setLoopSuspended(boolean loopSuspen) {
        loopSuspended = loopSuspen;
        return loopSuspen;
    }

    private static boolean loopSuspended = false;

    public static TVHappyFamilyCountDurationService get() {
        return InstanceHolder.getInstance();
    }

    /**
     * Private so that get() is the only way to reach the shared instance and its state.
     */
    private TVHappyFamilyCountDurationService() {

    }

    /**
     * Heartbeat and tip runnables both run on this one thread, so they never run at the same time
     * as each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Set by startHeartbeat and nulled by cancelHeartbeat; non-null means a heartbeat schedule may
     * still be active.
     */
    private ScheduledFuture heartbeatFuture;

    /**
     * Non-null and not cancelled while a tip sequence runs; scheduleAttentionTip checks it to
     * avoid starting a second one.
     */
    private ScheduledFuture exitTipFuture;

    /**
     * Session id from the play-start response, sent with each heartbeat and passed to
     * endCountGameDuration; nothing shown here clears it when a session ends.
     */
    private String transactionId;

    /**
     * timerTask and timer are created by startTimeoutTimer and released by cancelTimers.
     */
    private TimerTask timerTask;

    private Timer timer;

    @Override
    public void startHappyFamilyCountDuration() {
        HMSLog.i(LOG_TAG,"start count game duration");
        // Cancelling first means a restart, such as the one HeartbeatTask makes on return to
        // foreground, never leaves two heartbeat schedules running.
        cancelHeartbeat();
        Activity activity = getActivity();
        if (!isValidActivity(activity)) {
            return;
        }
        // The play start is sent with no body; success continues in PlayStartListener, failure
        // goes to CountDurationFailureListener.
        HappyFamilyDurationClient durationClient = new HappyFamilyDurationClient(activity, null);
        durationClient.submitPlayStart((JSONObject) null)
                .addOnSuccessListener(new PlayStartListener())
                .addOnFailureListener(new CountDurationFailureListener());
    }

    /**
     * Turns the play-start response into a running heartbeat schedule.
     */
    private class PlayStartListener implements OnSuccessListener<String> {
        @Override
        public void onSuccess(String result) {
            HMSLog.i(LOG_TAG,"play start success");
            // An empty response gives no transaction id, so no heartbeat starts and counting stays
            // off until the next start call.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                // getString throws when transactionId is absent, which skips startHeartbeat
                // through the catch; interval is optional and falls back to REQ_INTERVAL.
                transactionId = resultObj.getString("transactionId");
                long interval = resultObj.optLong("interval", REQ_INTERVAL);
                startHeartbeat(interval);
            } catch (JSONException e) {
                HMSLog.w(LOG_TAG,"get transId or interval parse json failed");
            }
        }
    }

    /**
     * One run per scheduled tick: handles background and foreground switches, then sends a
     * heartbeat and reacts to the server's check result.
     */
    private class HeartbeatTask implements Runnable {
        private void handleHeartbeatResult(String result) {
            if (TextUtils.isEmpty(result)) {
                HMSLog.w(LOG_TAG,"heart beat result is null");
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                if (!resultObj.has("checkResult")) {
                    return;
                }
                // A checkResult of 0 keeps play going. Any other value ends play: 1 gives
                // errorCode 7403 with checkDetail, while for example 2 keeps 7404 and leaves
                // checkDetailObj null.
                int checkResult = resultObj.optInt("checkResult");
                if (checkResult == 0) {
                    return;
                }
                // Heartbeats stop and the session ends before the exit path is chosen, so none are
                // sent while tips or dialogs are showing.
                cancelHeartbeat();
                endCountGameDuration(transactionId);
                JSONObject checkDetailObj = null;
                int errorCode = 7404;
                if (checkResult == 1) {
                    // getJSONObject throws if checkDetail is missing; the catch then exits with
                    // 7001 even though the session was already ended above.
                    checkDetailObj = resultObj.getJSONObject("checkDetail");
                    errorCode = 7403;
                }

                // Finished the game directly			
                if (!resultObj.has("checkTipConfig")) {
                    exitProcess(errorCode);
                    return;
                }

                // Finished the game after attention tips
                JSONObject checkTipObj = resultObj.getJSONObject("checkTipConfig");
                // checkDetailObj travels on to addMemberButtons, which reads memberResult or
                // appDownload from it for the 7403 dialog.
                scheduleAttentionTip(checkTipObj, checkDetailObj, errorCode);
            } catch (JSONException e) {
                HMSLog.w(LOG_TAG,"json parse error");
                // Malformed or missing required JSON at any step ends with exit code 7001.
                exitProcess(7001);
            }
        }

        private void sendHeartbeat() {
            //send heart beat
            HMSLog.i(LOG_TAG,"loop send heart beat");
            Activity activity = getActivity();
            // Without an activity or a transaction id the heartbeat cannot be sent, so the session
            // is ended instead.
            if (!isValidActivity(activity)||TextUtils.isEmpty(transactionId)) {
                cancelHeartbeat();
                endCountGameDuration(transactionId);
                return;
            }

            HappyFamilyDurationClient durationClient = new HappyFamilyDurationClient(activity, null);
            durationClient.submitHeartbeat(transactionId)
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The activity is checked again on response because it may have gone
                            // away while the request was in flight.
                            Activity activity = getActivity();
                            if (!isValidActivity(activity)) {
                                cancelHeartbeat();
                                endCountGameDuration(transactionId);
                                return;
                            }
                            handleHeartbeatResult(result);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only ApiException failures stop counting; other exception types
                            // leave the schedule running, so the next tick sends again.
                            if (e instanceof ApiException) {
                                HMSLog.w(LOG_TAG,"send heart beat rtnCode: " + ((ApiException) e).getStatusCode());
                                cancelHeartbeat();
                                endCountGameDuration(transactionId);
                            }
                        }
                    });
        }

        @Override
        public void run() {
            // State machine: the first background tick ends the session and sets the flag, and
            // later background ticks only keep it set. The first foreground tick clears it and
            // calls startHappyFamilyCountDuration, which cancels this schedule and opens a new
            // session with a fresh transaction id.
            if (!Utils.isAppVisible()) {
                HMSLog.i(LOG_TAG,"background app, no need to loop");
                if (!getLoopSuspended()) {
                    HMSLog.w(LOG_TAG,"stop submit play start");
                    endCountGameDuration(transactionId);
                }
                setLoopSuspended(true);
            } else {
                if (getLoopSuspended()) {
                    HMSLog.i(LOG_TAG,"foreground app, loop again");
                    setLoopSuspended(false);
                    startHappyFamilyCountDuration();
                } else {
                    sendHeartbeat();
                }
            }
        }
    }

    /**
     * Starts the repeating heartbeat for the current transaction; it does nothing without a
     * transaction id.
     */
    private void startHeartbeat(long heartInterval) {
        if (TextUtils.isEmpty(transactionId)) {
            HMSLog.w(LOG_TAG,"transactionId is invalid");
            return;
        }
        long interval = getInterval(heartInterval);
        HMSLog.i(LOG_TAG,"heart interval period : " + interval);
        // Initial delay 0 makes the first heartbeat and visibility check run at once; a period of
        // 15 from getInterval fires at 0, 15, 30 minutes and so on.
        heartbeatFuture = scheduler.scheduleAtFixedRate(new HeartbeatTask(), 0, interval,
                TimeUnit.MINUTES);
    }

    @Override
    public void stopHappyFamilyCountDuration() {
        // Cancel the scheduler first, then send exit
        cancelHeartbeat();
        endCountGameDuration(transactionId);
    }

    /**
     * The executor task for processing the two-button dialog
     */
    class InstallDialogTask implements Runnable {
        private final Activity activity;

        private final String message;

        private final String deeplink;

        public InstallDialogTask(Activity activity, String message, String deeplink) {
            this.activity = activity;
            this.message = message;
            this.deeplink = deeplink;
        }

        @Override
        public void run() {
            // The ResourceLoaderUtil lookups below need a context; the activity is set only when
            // none is present yet.
            if (ResourceLoaderUtil.getmContext() == null) {
                ResourceLoaderUtil.setmContext(activity);
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, Utils.getDialogThemeId(activity));
            alertDialog.setTitle(ResourceLoaderUtil.getString("hms_game_warm_tips"))
                    .setMessage(message)
                    .setPositiveButton(ResourceLoaderUtil.getStringId("hms_game_install"),
                            new InstallClickListener(this))
                    .setNegativeButton(ResourceLoaderUtil.getStringId("hms_game_quit"),
                            new QuitClickListener(this));
            AlertDialog dialog = alertDialog.create();
            // The dialog cannot be dismissed by back or an outside touch, so the user must choose
            // install or quit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window mWindow = dialog.getWindow();
            mWindow.setBackgroundDrawableResource(ResourceLoaderUtil.getDrawableId("jos_alertdialog_bg"));
            Utils.handleDlg(dialog);
            dialog.show();
        }
    }

    /**
     * Fires exitProcess(type) once, CHECK_INTERVAL ms after the call: although scheduled to
     * repeat, the task cancels itself and its Timer on its first run.
     */
    private void startTimeoutTimer(final int type) {
        // Any earlier countdown is cleared so only one exists; a new Timer is created because a
        // cancelled Timer cannot schedule again.
        cancelTimers();
        final Timer newTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task stops the captured newTimer rather than the field, so it shuts down its
                // own timer even if the field was replaced later.
                cancel();
                newTimer.cancel();
                exitProcess(type);
            }
        };
        timer = newTimer;
        timer.schedule(timerTask, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    /**
     * With no usable activity there is nowhere to show the dialog, so play ends at once; otherwise
     * the countdown starts before the dialog is posted.
     */
    private void showAttentionOrExit(final JSONObject respObj, String msg, final int type) {
        Activity activity = getActivity();
        if (!isValidActivity(activity)) {
            exitProcess(type);
        } else {
            startTimeoutTimer(type);
            showAttentionDlg(activity, respObj, msg, type);
        }
    }

    private void scheduleAttentionTip(final JSONObject tipConfig, final JSONObject respObj, final int type) {
        // Only one tip sequence runs at a time; a later nonzero result during the sequence is
        // ignored until cancelExitTip nulls the future.
        if (exitTipFuture != null && !exitTipFuture.isCancelled()) {
            HMSLog.i(LOG_TAG,"exitGameScheduledFuture is running.");
            return;
        }

        // optInt gives 0 for missing fields, so an absent tipTimes or tipInterval falls through to
        // the error branch and exits.
        final int tipInterval = tipConfig.optInt("tipInterval");
        final String msg = tipConfig.optString("msg");
        final String lastTip = tipConfig.optString("lastTip");
        final int tipTimes = tipConfig.optInt("tipTimes");
        // tipTimes 1 shows the final dialog at once. With tipTimes 3 and tipInterval 10, toasts
        // appear at 0 s and 10 s and the final dialog at 20 s.
        if (tipTimes == 1) {
            showAttentionOrExit(respObj, lastTip, type);
        } else if (tipTimes >= 1 && tipInterval >= 1) {
            exitTipFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                int tipCount = 0;

                @Override
                public void run() {
                    // tipCount belongs to this one runnable and is only touched on the scheduler
                    // thread.
                    tipCount++;
                    final Activity activity = getActivity();
                    if (!isValidActivity(activity)) {
                        cancelExitTip();
                        return;
                    }
                    if (tipCount >= tipTimes) {
                        HMSLog.i(LOG_TAG,"current tip times: " + tipCount);
                        startTimeoutTimer(type);
                        showAttentionDlg(activity, respObj, lastTip, type);
                        // The schedule stops right after the final dialog is posted, so that
                        // dialog is shown once.
                        cancelExitTip();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, 0, tipInterval, TimeUnit.SECONDS);
        } else {
            // Reached when tipTimes is 0 or below, or above 1 with tipInterval below 1.
            HMSLog.w(LOG_TAG,"tip params error");
            exitProcess(type);
        }
    }

    /**
     * Builds the final dialog on the UI thread; type 7403 gets member and quit buttons and type
     * 7404 gets a single confirm button.
     */
    public void showAttentionDlg(final Activity activity, final JSONObject respObj, final String msg, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Make sure the resource loader has a context
                if (ResourceLoaderUtil.getmContext() == null) {
                    ResourceLoaderUtil.setmContext(activity);
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, Utils.getDialogThemeId(activity));
                alertDialog.setTitle(ResourceLoaderUtil.getString("hms_game_warm_tips"))
                        .setMessage(msg);
                if (type == 7403) {
                    alertDialog = addMemberButtons(alertDialog, activity, respObj);
                } else if (type == 7404) {
                    alertDialog = addConfirmButton(alertDialog);
                }
                AlertDialog dialog = alertDialog.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                Window mWindow = dialog.getWindow();
                mWindow.setBackgroundDrawableResource(ResourceLoaderUtil.getDrawableId("jos_alertdialog_bg"));
                Utils.handleDlg(dialog);
                dialog.show();
            }
        });
    }

    /**
     * If the box app is installed, Become Member opens the order link from memberResult and exits
     * with 7403. Otherwise it shows the download dialog without exiting, so the running timeout
     * timer can still end play later.
     */
    private AlertDialog.Builder addMemberButtons(AlertDialog.Builder alertDialog, final Activity activity, final JSONObject respObj) {
        return alertDialog.setPositiveButton(ResourceLoaderUtil.getStringId("hms_game_become_member"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            if (Utils.isGameBoxTVInstalled(activity)) {
                                // respObj is the checkDetail object from the heartbeat response; a
                                // missing key throws and exits with 7001.
                                JSONObject memberObj = respObj.getJSONObject("memberResult");
                                String deeplink = memberObj.optString(ORDER_LINK);
                                launchDeeplink(activity, BECOME_MEMBER_PKG, deeplink);
                                stopCountAndExit(7403);
                            } else {
                                JSONObject installObj = respObj.getJSONObject("appDownload");
                                String downloadTip = installObj.optString("downloadTip");
                                String deeplink = installObj.optString("deeplink");
                                showDownloadDialog(activity, downloadTip, deeplink);
                            }
                        } catch (JSONException e) {
                            HMSLog.w(LOG_TAG,"get member tip, json parse error");
                            exitProcess(7001);
                        }
                    }
                })
                .setNegativeButton(ResourceLoaderUtil.getStringId("hms_game_quit"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                stopCountAndExit(7403);
                            }
                        });
    }

    /**
     * Single button used for type 7404: it dismisses the dialog and ends play.
     */
    private AlertDialog.Builder addConfirmButton(AlertDialog.Builder alertDialog) {
            return alertDialog.setPositiveButton(ResourceLoaderUtil.getStringId("hms_game_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        stopCountAndExit(7404);
                    }
                });
    }

    /**
     * The dialog is built in InstallDialogTask on the UI thread, since this may be called from a
     * click handler or another thread.
     */
    public void showDownloadDialog(final Activity activity, final String message, final String deeplink) {
        activity.runOnUiThread(new InstallDialogTask(activity, message, deeplink));
    }

    /**
     * Quit button of the download dialog: it ends play with 7403.
     */
    class QuitClickListener implements DialogInterface.OnClickListener {
        private final InstallDialogTask dialogTask;

        public QuitClickListener(InstallDialogTask dialogTask) {
            this.dialogTask = dialogTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            stopCountAndExit(7403);
        }
    }

    class InstallClickListener implements DialogInterface.OnClickListener {
        private final InstallDialogTask dialogTask;

        public InstallClickListener(InstallDialogTask dialogTask) {
            this.dialogTask = dialogTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The market deeplink is started before dismissal and exit, so the launch request is
            // made before the process may be killed.
            launchDeeplink(dialogTask.activity, HAPPY_MARKET_PKG, dialogTask.deeplink);
            if (dialog != null) {
                dialog.dismiss();
            }
            stopCountAndExit(7403);
        }
    }

    /**
     * Cancelling the timeout timer first stops it from firing a second exit after the button's own
     * exit.
     */
    private void stopCountAndExit(int type) {
        cancelTimers();
        exitProcess(type);
    }

    /**
     * Does nothing when the activity is invalid or the deeplink is empty; launch failures are
     * logged and never thrown, so the caller's exit still runs.
     */
    private void launchDeeplink(Activity activity, String pckage, String deeplink) {
        if (!isValidActivity(activity)) {
            return;
        }
        if (TextUtils.isEmpty(deeplink)) {
            HMSLog.e(LOG_TAG,"jump the deeplink is empty");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // Binding the package limits resolution to that app; if it cannot handle the link,
        // ActivityNotFoundException is caught below.
        intent.setPackage(pckage);
        SafeIntent safeIntent = new SafeIntent(intent);
        try {
            activity.startActivity(safeIntent);
        } catch (ActivityNotFoundException e) {
            HMSLog.e(LOG_TAG,"ActivityNotFoundException deeplink failed: " + e.getMessage());
        } catch (Throwable tr) {
            HMSLog.e(LOG_TAG,"Throwable deeplink failed: " + tr.getMessage());
        }
    }

    /**
     * A registered ExitCallback receives the type and decides what to do; without one the process
     * kills itself, so code after this call may not run.
     */
    private void exitProcess(int type) {
        ExitCallback callback = ExitCallbackInstance.getInstance().getCallBack();
        try {
            if (callback != null) {
                callback.onExit(type);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
            HMSLog.e(LOG_TAG,"exit meet exception.");
        }
    }

    /**
     * Stops the pending timeout and drops both references, so a later startTimeoutTimer starts
     * from a clean state.
     */
    private void cancelTimers() {
        if (timerTask != null) {
        	timerTask.cancel();
            timerTask = null;
        }
        
        if (timer != null) {
        	timer.cancel();
            timer = null;
        }
    }

    /**
     * cancel(true) may interrupt a heartbeat in progress; nulling the field makes repeated calls
     * harmless no-ops.
     */
    private void cancelHeartbeat() {
        if (heartbeatFuture == null) {
            return;
        }
        HMSLog.i(LOG_TAG,"future is not empty");
        heartbeatFuture.cancel(true);
        heartbeatFuture = null;
    }

    /**
     * Nulling the future lets scheduleAttentionTip start a new tip sequence later.
     */
    private void cancelExitTip() {
        if (exitTipFuture != null) {
            exitTipFuture.cancel(true);
            exitTipFuture = null;
        }
    }
}
