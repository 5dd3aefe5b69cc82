/*
 * Receives a pending intent, a request code and a task id as launch extras, starts the pending
 * intent's sender for a result as soon as it is created, and then finishes. When the result comes
 * back, it is handled according to the request code and passed to the connection listener that
 * TaskManager holds under the task id. onCreate reads the extras into the three public fields and
 * checks them with validateIntentState. onActivityResult relies on statusCode to recognise its own
 * result. The window is made fullscreen with no title before anything else happens in onCreate.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.agd;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AgdConnectionListener;
import com.huawei.fastapp.AgdConnectManager;
import com.huawei.fastapp.TaskManager;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.common.ModularityActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

public class AgdTransparentActivity extends ModularityActivity {

    private static final String TAG = "AgdTransparentActivity";

    private static final String EXTRA_PENDING_INTENT = "pendingintent";

    private static final String EXTRA_STATUS_CODE = "StatusCode";

    private static final String EXTRA_REQUEST_TASK = "RequestTask";

    /**
     * Used both as the request code for startIntentSenderForResult and as the value
     * onActivityResult matches against; it is -1 when the extra is absent.
     */
    public int statusCode;

    public PendingIntent pendingIntent;

    /**
     * Key passed to TaskManager.getTask to find the listener; it is -1 when the extra is absent.
     */
    public int requestTask;

    public AgdTransparentActivity() {
    }

    public final void dispatchActivityResult(AgdConnectionListener agdConnectionListener, int requestCode,
        int resultCode, @Nullable Intent data) {
        // The listener comes from a TaskManager lookup and can be null, so a null listener is
        // skipped.
        if (agdConnectionListener != null) {
            agdConnectionListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void dispatchInstallResult(AgdConnectionListener agdConnectionListener, boolean installSuccess) {
        if (agdConnectionListener != null) {
            agdConnectionListener.onCompleted(installSuccess);
        }
    }

    /**
     * Returns true only when there is a pending intent and statusCode is not -1. Otherwise it logs
     * the reason and calls finish(), so a caller that gets false must stop at once.
     */
    public final boolean validateIntentState() {
        if (pendingIntent != null && statusCode != -1) {
            return true;
        }

        String logInfo = (pendingIntent == null) ? "pendingIntent is null" : "can not get statue";
        GEPLog.w(TAG, logInfo);
        finish();

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The superclass call passes the result to every registered lifecycle listener before it
        // is filtered by request code.
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code is ignored here, and the activity stays open.
        if (requestCode != statusCode) {
            return;
        }

        AgdConnectionListener connectionListener = TaskManager.getInstance().getTask(requestTask);
        GEPLog.i(TAG, "requestCode : " + requestCode + " resultCode : " + resultCode);

        // For codes 2, 4 and 7, a successful result starts a new AgdConnectManager connection with
        // no listener, and the task's listener is not told about it.
        if (requestCode == 2 || requestCode == 4 || requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                AgdConnectManager.getInstance().connect(null);
            }

            finish();
        } else if (requestCode == 15) {
            boolean installSuccess = false;
            // For code 15, only resultCode 1001 counts as success: the listener is submitted to
            // TaskManager again and then gets onCompleted(true). Any other resultCode, for example
            // 0, gives onCompleted(false) with no resubmission.
            if (resultCode == 1001) {
                TaskManager.getInstance().submitTask(connectionListener);
                installSuccess = true;
            }
            dispatchInstallResult(connectionListener, installSuccess);
            finish();

        } else if (requestCode == 6) {
            dispatchActivityResult(connectionListener, requestCode, resultCode, data);
            GEPLog.i(TAG, "do not handle, user is in App Detail.");
            finish();
        } else {
            dispatchActivityResult(connectionListener, requestCode, resultCode, data);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GEPLog.i(TAG, "onCreate");
        configureWindow();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        statusCode = safeIntent.getIntExtra(EXTRA_STATUS_CODE, -1);
        pendingIntent = safeIntent.getParcelableExtra(EXTRA_PENDING_INTENT);
        requestTask = safeIntent.getIntExtra(EXTRA_REQUEST_TASK, -1);
        if (!validateIntentState()) {
            return;
        }

        try {
            // The request code is statusCode, so the matching result passes the check in
            // onActivityResult. No fill-in intent is given, and all flag arguments are 0.
            startIntentSenderForResult(pendingIntent.getIntentSender(), statusCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            GEPLog.e(TAG, " SendIntentException startIntentSenderForResult failed.");
            // If sending fails, the code takes the normal result path with RESULT_CANCELED so that
            // the listener is still told and the activity finishes. For statusCode 15 this ends in
            // onCompleted(false).
            onActivityResult(statusCode, Activity.RESULT_CANCELED, null);
        }
    }

    private void configureWindow() {
        // requestWindowFeature only works before content is set, which is why configureWindow runs
        // at the start of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

}
