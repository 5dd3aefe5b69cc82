/*
 * Measures play time by reporting a session start, periodic heartbeats and a session end through
 * s0 clients built on the current activity. startCountGameDuration sends b with a new UUID. On
 * success, PlayStartListener reads the transactionId from the returned JSON and schedules
 * HeartBeatRunnable every 15 minutes. Each run checks app visibility: going to the background ends
 * the session once, coming back starts a new one, and otherwise a heartbeat is sent with c. The
 * static inBackground flag and heartBeatFuture are shared between runs and listeners.
 */
package com.huawei.hms.jos.games.player;

import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.s0;
import com.huawei.hms.jos.manager.InnerActivityManager;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.log.HMSLog;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CountGameDurationService is used to start and end the game duration.
 *
 */
public class CountGameDurationService {
    /**
     * Eagerly created single instance, which the static helpers and the runnable reach through
     * getInstance.
     */
    public static final CountGameDurationService instance = new CountGameDurationService();

    /**
     * Static so it survives between heartbeat runs; it records that the session was ended because
     * the app went to the background.
     */
    public static boolean inBackground = false;

    /**
     * A single thread means heartbeat runs never overlap.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Holds the current heartbeat schedule; startHeartBeat cancels and replaces it, so only one
     * loop is active after each successful start.
     */
    public ScheduledFuture heartBeatFuture;

    /**
     * Gets the CountGameDurationService instance
     *
     * @return the only instance
     */
    public static CountGameDurationService getInstance() {
        return instance;
    }

    /**
     * Starts game duration
     */
    public void startCountGameDuration() {
        HMSLog.i("CountGameDurationService", "start count game duration");
        // This UUID is only the request's id; heartbeats use the transactionId returned in the
        // success JSON.
        String newTransactionId = UUID.randomUUID().toString();
        s0 hmsGameClient =
            new s0(InnerActivityManager.get().getCurrentActivity(), null);
        hmsGameClient.b(newTransactionId)
            .addOnSuccessListener(new PlayStartListener())
            .addOnFailureListener(new PlayFailureListener());
    }

    private void startHeartBeat(String transId) {
        // A null or empty id schedules nothing, and any existing loop keeps running.
        if (TextUtils.isEmpty(transId)) {
            HMSLog.w("CountGameDurationService", "transactionId is invalid");
            return;
        }
        if (heartBeatFuture != null) {
            heartBeatFuture.cancel(true);
        }
        // The initial delay is 0, so the first visibility check and heartbeat run at once, then
        // every 15 minutes.
        heartBeatFuture = scheduler.scheduleAtFixedRate(new HeartBeatRunnable(transId),
            0, 15, TimeUnit.MINUTES);
    }

    private void endCountGameDuration(String transId) {
        HMSLog.i("CountGameDurationService", "end count game duration");
        s0 hmsGameClient =
            new s0(InnerActivityManager.get().getCurrentActivity(), null);
        // Only failures are observed; a successful end produces no callback here.
        hmsGameClient.a(transId)
                .addOnFailureListener(new PlayFailureListener());
    }

    public class PlayStartListener implements OnSuccessListener<String> {

        @Override
        public void onSuccess(String data) {
            HMSLog.i("CountGameDurationService", "play start success");
            // A null reply starts no heartbeat.
            if (data == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getString throws JSONException when the key is missing, which is logged below,
                // and no loop is started.
                String transactionId = jsonObject.getString("transactionId");
                startHeartBeat(transactionId);
            } catch (JSONException e) {
                HMSLog.w("CountGameDurationService", "get transId parse json failed");
            }
        }
    }

    public class PlayFailureListener implements OnFailureListener {
        @Override
        public void onFailure(Exception e) {
            // Failures other than ApiException are dropped silently.
            if (e instanceof ApiException) {
                HMSLog.w("CountGameDurationService",
                    "count duration failure listener rtnCode: " + ((ApiException) e).getStatusCode());
            }
        }
    }

    public class HeartBeatRunnable implements Runnable {
        public String transactionId;

        public HeartBeatRunnable(String transid) {
            this.transactionId = transid;
        }

        @Override
        public void run() {
            // The schedule is not cancelled in the background, so later runs can notice when the
            // app becomes visible again.
            if (!Utils.isAppVisible()) {
                HMSLog.i("CountGameDurationService", "background app, no need to loop");
                // The flag check ends the session only on the first background run; later
                // background runs just return.
                if (!isInBackground()) {
                    HMSLog.w("CountGameDurationService", "stop submit play start");
                    endCountGameDurationFor(CountGameDurationService.this.getInstance(), transactionId);
                }
                setInBackground(true);
                return;
            }
            if (isInBackground()) {
                HMSLog.i("CountGameDurationService", "foreground app, loop again");
                setInBackground(false);
                // A new session starts; the old loop keeps running until startHeartBeat replaces
                // it after the new start succeeds.
                CountGameDurationService.this.getInstance().startCountGameDuration();
                return;
            }
            HMSLog.i("CountGameDurationService", "loop send heart beat");
            s0 hmsGameClient =
                new s0(InnerActivityManager.get().getCurrentActivity(), null);
            hmsGameClient.c(transactionId).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only an ApiException stops the loop; other failures leave heartbeats
                    // scheduled.
                    if (e instanceof ApiException) {
                        HMSLog.w("CountGameDurationService",
                            "send heart beat rtnCode: " + ((ApiException) e).getStatusCode());
                        if (heartBeatFuture != null) {
                            HMSLog.i("CountGameDurationService", "future is not empty");
                            // The schedule is cancelled first so no more heartbeats go out for the
                            // ended transaction.
                            heartBeatFuture.cancel(true);
                            endCountGameDurationFor(CountGameDurationService.getInstance(),
                                HeartBeatRunnable.this.transactionId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setInBackground(boolean inBackground) {
        CountGameDurationService.inBackground = inBackground;
        return inBackground;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static ScheduledFuture getHeartBeatFuture(CountGameDurationService countGameDurationService) {
        return countGameDurationService.heartBeatFuture;
    }

    public static void endCountGameDurationFor(CountGameDurationService countGameDurationService, String transactionId) {
        countGameDurationService.endCountGameDuration(transactionId);
    }

    public static void scheduleHeartBeat(CountGameDurationService countGameDurationService, String transactionId) {
        countGameDurationService.startHeartBeat(transactionId);
    }
}
