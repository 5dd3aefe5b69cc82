/*
 * Launches a JSB kit update for result and, when it returns under request code 10003, settles the
 * calls that queued up during the update. The queue is fetched by reflection from a
 * ReplayTaskManager class loaded through the JSB module's class loader. After a successful reinit
 * each queued Bundle is re-invoked through JSCore; otherwise each one is answered with an error
 * result that carries its transactId. A cancelled update also resets the module's static
 * isUpdateTriggered flag by reflection.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.IntentUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedReplayStrategy implements UpdateStrategy {
    /**
     * Starts empty and is replaced by the module's queue in loadReplayTasks. If that lookup fails
     * or returns something that is not a Queue, this empty queue is drained and no call is
     * answered.
     */
    private Queue<?> replayTasks = new LinkedList();

    /**
     * Returns null for a null or empty transactId, and otherwise a JSON string such as
     * {"transactId":"t1","statusCode":1}. A JSONException is only logged, and whatever was put so
     * far is still serialised.
     */
    private static String buildTransactExtras(String transactId) {
        if (TextUtils.isEmpty(transactId)) {
            Logger.w("SDK", "There is no transactId.");
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transactId", transactId);
            jsonObject.put("statusCode", 1);
        } catch (JSONException e) {
            Logger.e("SDK", "failed to create extras ", e);
        }
        return jsonObject.toString();
    }

    private void releaseUpdateTriggered() {
        try {
            ClassLoader classLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            // The class is resolved through the JSB module context's class loader, and the static
            // field is written with a null receiver.
            Class<?> cls = classLoader.loadClass("com.huawei.hms.jsb.update.JSBUpdateStatus");
            Field declaredField = cls.getDeclaredField("isUpdateTriggered");
            declaredField.setAccessible(true);
            declaredField.set(null, false);
            Logger.i("SDK", "releaseUpdateTriggered success.");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // Reflection failures are logged by message only; any other exception is logged with
            // its stack.
            Logger.e("SDK", "releaseUpdateTriggered failed.", e.getMessage());
        } catch (Exception e2) {
            Logger.e("SDK", "releaseUpdateTriggered failed.", e2);
        }
    }

    private void loadReplayTasks() {
        try {
            ClassLoader classLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class<?> cls = classLoader.loadClass("com.huawei.hms.jsb.replay.ReplayTaskManager");
            Method declaredMethod = cls.getDeclaredMethod("getJSBReplayTasks", new Class[0]);
            Object tasks = declaredMethod.invoke(null, new Object[0]);
            if (!(tasks instanceof Queue)) {
                return;
            }
            // The module's queue object itself is kept, so replayTasks drains that queue in place.
            this.replayTasks = (Queue) tasks;
        } catch (Exception e) {
            Logger.e("SDK", "getReplayTasks failed.", e);
        }
    }

    private void handleUpdateResult(int resultCode) {
        try {
            // Tasks are loaded first on every path, so both the replay branch and the error
            // branches work on the module's current queue.
            loadReplayTasks();
            if (resultCode == -1) {
                StringBuilder sb = new StringBuilder();
                sb.append("reInitResult:");
                // The reinit return value is only logged; the branch below reads
                // JSEnv.isFrameworkInit instead.
                sb.append(JSCore.reInitJSBFramework(JSEnv.cpContext));
                Logger.i("SDK", sb.toString());
                if (JSEnv.isFrameworkInit) {
                    Logger.i("SDK", "ReInit success, need to replay tasks.");
                    replayTasks(true, null);
                    return;
                } else {
                    Logger.w("SDK", "ReInit failed, replay error.");
                    replayTasks(false, JSBError.JSB_FRAMEWORK_REINIT_FAILED);
                    return;
                }
            }
            // Any resultCode other than -1 (for example 0 for a cancelled update) answers every
            // queued call with JSB_KIT_UPGRADE_CANCELED and then resets the module flag. The -1
            // paths return before reaching this reset.
            replayTasks(false, JSBError.JSB_KIT_UPGRADE_CANCELED);
            releaseUpdateTriggered();
        } catch (Exception e) {
            Logger.e("SDK", "handleTasks failed.", e);
        }
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10003) {
            return;
        }
        handleUpdateResult(resultCode);
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void startUpdate(Activity activity, Intent intent) {
        if (activity == null) {
            Logger.e("SDK", "Get activity failed: null.");
            return;
        }
        if (intent == null) {
            Logger.e("SDK", "Get request intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        try {
            // A null from IntentUtils.modifyIntentBehaviorsSafe, or any exception while preparing
            // or launching, finishes the activity without a launch.
            Intent modifyIntentBehaviorsSafe = IntentUtils.modifyIntentBehaviorsSafe((Intent) intent.getParcelableExtra("update_intent"));
            if (modifyIntentBehaviorsSafe == null) {
                Logger.e("SDK", "Get updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            Logger.i("SDK", "NeedReplayStrategy: Ready to update jsb kit");
            Logger.d("SDK", "updateIntent:" + modifyIntentBehaviorsSafe);
            // Code 10003 brings the result back through the host activity to handleActivityResult.
            activity.startActivityForResult(modifyIntentBehaviorsSafe, 10003);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }

    /**
     * Drains the queue, and entries that are not Bundles are dropped. With replay true, each call is
     * re-invoked with its original bridge_id, method, data and callback_id. Otherwise its callback
     * receives pair plus the transact extras.
     */
    private void replayTasks(boolean replay, Pair<Integer, String> pair) {
        // Polling until empty means each task is handled once. A RemoteException from JSCore is
        // logged and the loop moves on to the next task.
        while (!this.replayTasks.isEmpty()) {
            Object poll = this.replayTasks.poll();
            if (poll instanceof Bundle) {
                Bundle bundle = (Bundle) poll;
                Logger.d("SDK", "NeedReplayStrategy: replayTask, bridgeId:" + bundle.getString("bridge_id") + ", method:" + bundle.getString("method") + ", data:" + bundle.getString("data") + ", callbackId:" + bundle.getString("callback_id") + ", transactId:" + bundle.getString("transactId"));
                try {
                    if (replay) {
                        JSCore.invoke(bundle.getString("bridge_id"), bundle.getString("method"), bundle.getString("data"), bundle.getString("callback_id"));
                    } else {
                        String transactId = bundle.getString("transactId");
                        String createResult = ErrorResult.createResult(pair, NeedReplayStrategy.buildTransactExtras(transactId));
                        JSCore.notifyInvokeAsyncResult(bundle.getString("bridge_id"), bundle.getString("callback_id"), createResult);
                    }
                } catch (RemoteException e) {
                    Logger.e("SDK", "replayTask in NeedReplayStrategy failed.", e);
                }
            }
        }
    }
}
